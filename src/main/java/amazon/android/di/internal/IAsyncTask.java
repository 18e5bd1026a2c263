package amazon.android.di.internal;

/**
 * Only Result is used: the value returned by doInBackground is passed to onPostExecute.
 */
public interface IAsyncTask<Params, Progress, Result> {
    /** Called in the background thread. */
    Result doInBackground() throws InterruptedException;

    /**
     * Called in the UI thread.
     * 
     * @param result The result from {@link #doInBackground()}
     */
    void onPostExecute(Result result);
}
