/*
 * Lists the shared shortcut phrases with manage, add and finish controls, and reports taps through
 * two optional listeners. The adapter reads ShortCutStore.shortCuts on every call, so the list
 * shows a changed array only after a ShortCutRefreshEvent arrives on RxBus. The handler for that
 * event then posts notifyDataSetChanged. A row tap sends that row's phrase to
 * ResultListener.sendMessage and the finish text calls ResultListener.finish. The two icons call
 * ManageListener.gotoManage and addShortCut.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.bus.event.ShortCutRefreshEvent;
import com.hyphenate.easeui.utils.ShortCutStore;

public class CustomShortCutMenu extends LinearLayout {

    private ListView listView;
    private ShortCutAdapter adapter;
    /**
     * Bound to the looper of the constructing thread; the refresh handler in initView posts to it.
     */
    private Handler handler = null;

    private ResultListener resultListener;
    private ManageListener manageListener;

    public CustomShortCutMenu(Context context) {
        this(context, null);
    }



    /**
     * The constructor XML inflation uses; the one-argument constructor comes here too. Creates the
     * handler and builds the view.
     */
    public CustomShortCutMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initView(context);
    }

    /**
     * The refresh handler refers to adapter, which is assigned further down, but it reads it only
     * inside a runnable queued on this thread's looper, so the read happens after construction
     * finishes.
     */
    private void initView(Context context) {

        // The adapter update is posted through the handler, so it runs on the thread that
        // constructed this view, not on the thread delivering the event. The subscription is keyed
        // by this view, so onDetachedFromWindow drops it with unRegister(this).
        RxBus.getInstance().subscribe(this, ShortCutRefreshEvent.class, new EventHandler<ShortCutRefreshEvent>() {
            @Override
            public void handler(ShortCutRefreshEvent event) {
                // Logs the array length at event time; the list itself changes only when the
                // posted runnable runs.
                Log.w("msg", "短语收到了刷新的命令：" + ShortCutStore.shortCuts.length);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });




        // Inflates the layout into this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.custom_widget_shortcut_layout, this);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ShortCutAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the tap is ignored; the other three controls follow the same
                // rule.
                if(resultListener != null) {
                    // The position indexes the same shared array the adapter read to build the
                    // row.
                    resultListener.sendMessage(ShortCutStore.shortCuts[position]);
                }
            }
        });

        findViewById(R.id.iv_shortcut_manage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(manageListener != null) {
                    manageListener.gotoManage();
                }
            }
        });

        findViewById(R.id.iv_shortcut_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(manageListener != null) {
                    manageListener.addShortCut();
                }
            }
        });

        findViewById(R.id.tv_shortcut_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultListener != null) {
                    resultListener.finish();
                }
            }
        });
    }

    public void setManageListener(ManageListener manageListener) {
        this.manageListener = manageListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.getInstance().unRegister(this);
    }

    /**
     * Holds no copy of the phrases; count and items come straight from ShortCutStore.shortCuts,
     * e.g. an array of three phrases gives three rows at positions 0 to 2.
     */
    public class ShortCutAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private Context context;

        public ShortCutAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return ShortCutStore.shortCuts.length;
        }

        @Override
        public String getItem(int i) {
            return ShortCutStore.shortCuts[i];
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they shift when the array changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the passed view is not reused.
            TextView textView = (TextView) inflater.inflate(R.layout.item_shortcut, null);
            textView.setText(getItem(i));
            return textView;
        }
    }

    public interface ManageListener {
        void gotoManage();

        void addShortCut();
    }

    /**
     * Receives the chosen phrase text and the finish tap.
     */
    public interface ResultListener {
        void sendMessage(String shortCutMessage);

        void finish();
    }
}
