/*
 * Answers arrive off the main thread, so implementations must post to it before touching views.
 */
package velrenix.data.source.remote;

/**
 * Answers of the repositories, on the OkHttp thread. total is the item count of the answer (the
 * array length or its "total"), mode tells the request kind.
 */
public interface ApiPresenter {
    void OnResponse(String response, int total, int mode);
    void OnError();
}
