/*
 * Maps a saved-login row from a cursor into this instance. Equality depends only on name and
 * password, so two rows for the same login compare equal whatever their remember flag is.
 */
package zaldetix.tsbarcode.communication.db.sqlitetable;

import android.database.Cursor;
import android.text.TextUtils;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * One row of the user_entity table: a saved login offered in the login drop-down.
 */
public class UserEntity implements CursorMapper<UserEntity> {
    private String name;
    private String pwd;
    private boolean remember;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    @Override
    public UserEntity createByCursor(Cursor c) {
        name = SqlQueries.getString(c, "name");
        pwd = SqlQueries.getString(c, "pwd");
        remember = SqlQueries.getBoolean(c, "is_remember");
        return this;
    }

    // UserEntityDao.replaceUser checks List.contains: the same name and password is the same user.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserEntity)) {
            return false;
        }
        UserEntity other = (UserEntity) o;
        // TextUtils.equals treats two nulls as equal, so two users whose names are both null are
        // equal when their passwords also match.
        return TextUtils.equals(name, other.name) && TextUtils.equals(pwd, other.pwd);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal name and pwd give equal joined strings. A null field
        // becomes "null" in the concatenation.
        return (name + "\n" + pwd).hashCode();
    }
}
