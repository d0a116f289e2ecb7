/*
 * Describes one page of the member's own job postings. DataBean adds a total count to the paging
 * flags shared with the consultation beans, and each RecordsBean is one posting with its title,
 * salary range, requirements, deadline and approval flag.
 */
package com.dalrevex.replytax.ui.mine.model;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * A page of the member's job postings (POST cms/jobs/member/list).
 */
public class RecruitBean extends BaseBean<RecruitBean.DataBean> {

    public static class DataBean {

        /**
         * Nothing ties total to records.size(); read each on its own.
         */
        private int total;
        private boolean firstPage;
        private boolean hasNextPage;
        /**
         * 0 when absent; read it together with hasNextPage.
         */
        private int nextPage;
        /**
         * Null, not empty, when the reply has no records key.
         */
        private ArrayList<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public void setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public int getNextPage() {
            return nextPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }

        public ArrayList<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(ArrayList<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            /**
             * Absent ints read as 0, so a posting with missing salary keys shows a 0 to 0 range.
             */
            private int id;
            private String position;
            /**
             * Both bounds are plain ints in the reply's own unit; nothing here checks that begin
             * is not above end, so a reply of 8000 and 5000 is stored as given.
             */
            private int salaryRangeBegin;
            private int salaryRangeEnd;
            /**
             * education and workYear are stored as the strings received; nothing here maps or
             * checks them.
             */
            private String education;
            private String workYear;
            /**
             * deadline is a string; nothing here parses it, so comparing it with today needs it
             * parsed first.
             */
            private String deadline;
            /**
             * true once the posting has been approved.
             */
            private boolean checkStatus;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public int getSalaryRangeBegin() {
                return salaryRangeBegin;
            }

            public void setSalaryRangeBegin(int salaryRangeBegin) {
                this.salaryRangeBegin = salaryRangeBegin;
            }

            public int getSalaryRangeEnd() {
                return salaryRangeEnd;
            }

            public void setSalaryRangeEnd(int salaryRangeEnd) {
                this.salaryRangeEnd = salaryRangeEnd;
            }

            public String getEducation() {
                return education;
            }

            public void setEducation(String education) {
                this.education = education;
            }

            public String getWorkYear() {
                return workYear;
            }

            public void setWorkYear(String workYear) {
                this.workYear = workYear;
            }

            public String getDeadline() {
                return deadline;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
            }

            /**
             * false both for an unapproved posting and for a reply without the key.
             */
            public boolean isCheckStatus() {
                return checkStatus;
            }

            public void setCheckStatus(boolean checkStatus) {
                this.checkStatus = checkStatus;
            }
        }
    }
}
