/*
 * isLock is the only field that can change. ItemsAdapter sets it when a row's switch moves, so the
 * object stays in step with the database row. The other fields keep the values read from the row.
 */
package model;

/** One row of the chatlock table: a chat or group title and whether it is locked. */
public final class ChatLockEntry {
    public final int id;
    public final String username;
    public final String appname;
    public Integer isLock;
    public final Integer isCheckLock;

    public ChatLockEntry(int id, String username, String appname, Integer isLock, Integer isCheckLock) {
        this.id = id;
        this.username = username;
        this.appname = appname;
        this.isLock = isLock;
        this.isCheckLock = isCheckLock;
    }
}
