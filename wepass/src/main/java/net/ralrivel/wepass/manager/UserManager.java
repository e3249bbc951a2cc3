package net.ralrivel.wepass.manager;

import net.ralrivel.wepass.entity.User;

/**
 * Holds the logged-in user of this process; null while nobody is logged in.
 */
public class UserManager {

    private static UserManager mInstance;

    private User mCurrentUser;

    public static synchronized UserManager getInstance() {
        if (mInstance == null) {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    public User getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(User user) {
        mCurrentUser = user;
    }

    /** The logged-in user's id, or null. */
    public String getCurrentUserId() {
        return mCurrentUser == null ? null : mCurrentUser.getId();
    }

    /** The folder of the user's own files under the app's video path: the user id, or "temp". */
    public String getUserDirectory() {
        return mCurrentUser == null ? "temp" : mCurrentUser.getId();
    }
}
