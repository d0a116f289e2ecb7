// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): groups. The app has no group chats.
package com.hyphenate.chat;

/**
 * loadAllGroups does nothing here, unlike the SDK, which loads the user's groups from local
 * storage.
 */
public class EMGroupManager {
    /** No groups are ever joined here, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
