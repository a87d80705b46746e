/*
 * Two no-argument callbacks a tab's list calls on its host activity.
 */
package velrenix;

/**
 * Lets a tab's list ask its host activity to reload or to load more.
 */
public interface OnTabCommunication {

    void onRefreshHistory();

    void onloadMore();
}
