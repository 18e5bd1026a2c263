package amazon.android.di.internal;

import android.os.AsyncTask;

import com.amazon.avod.threading.ExecutorBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executes {@link IAsyncTask} instances on a dedicated executor and keeps track of pending work.
 */
public final class SingleAsyncTaskExecutor
{
    private ExecutorService mExecutor;
    private AtomicInteger mCount;

    /**
     * Leaves the executor and counter unset, so the other methods need the nameTag constructor.
     */
    public SingleAsyncTaskExecutor()
    {
    }

    /**
     * @param nameTag the name tag used for the executor's threads.
     */
    public SingleAsyncTaskExecutor( final String nameTag )
    {
        mCount = new AtomicInteger();
        mExecutor = ExecutorBuilder.newBuilder( getClass().getSimpleName(), nameTag )
                                   .withFixedThreadPoolSize()
                                   .build();
    }

    /**
     * Execute the given task.
     *
     * @param task to execute.
     * @param params required to execute the task.
     */
    public final <Params, Progress, Result> void execute( final IAsyncTask<Params, Progress, Result> task,
                                                    final Params... params )
    {
        new AsyncTaskAdapter<Params, Progress, Result>( task, mCount ).executeOnExecutor( mExecutor,
                                                                                    params );
    }

    /**
     * @return true if work is pending; otherwise false.
     */
    public final boolean isWorkPending()
    {
        // Nonzero from the creation of any adapter until its completion or cancellation callback.
        return ( mCount.get() != 0 );
    }

    /**
     * @return true if this executor has shutdown; otherwise false.
     */
    public final boolean isShutdown()
    {
        return mExecutor.isShutdown();
    }

    /**
     * Shuts down this executor after all pending work has been performed.
     */
    public final void shutdown()
    {
        mExecutor.shutdown();
    }

    /**
     * Shuts down this executor immediately.
     */
    public final void shutdownNow()
    {
        mExecutor.shutdownNow();
    }

    /**
     * An {@link AsyncTask} designed to execute a single {@link IAsyncTask} instance.
     */
    static final class AsyncTaskAdapter<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
    {
        private final IAsyncTask<Params, Progress, Result> mTask;
        private final AtomicInteger mCount;

        /**
         * @param task to execute.
         * @param count counter of pending work.
         */
        public AsyncTaskAdapter( final IAsyncTask<Params, Progress, Result> task, final AtomicInteger count )
        {
            mTask = task;
            mCount = count;

            // Counting starts when the adapter is created, before it is queued, so queued work
            // also counts as pending. Each adapter decrements exactly once, in either
            // onPostExecute or onCancelled, because AsyncTask runs only one of them.
            mCount.incrementAndGet();
        }

        @Override
        protected final Result doInBackground( final Params... params )
        {
            try
            {
                return mTask.doInBackground();
            }
            catch ( final InterruptedException e )
            {
                // Cancel the task without interrupting the running thread.
                cancel( false );

                // A cancelled AsyncTask routes to onCancelled instead of onPostExecute, so this
                // null never reaches the wrapped task and the count is still decremented.
                return null;
            }
        }

        @Override
        protected final void onPostExecute( final Result result )
        {
            // Decrementing first means the task's own callback already sees its work as finished,
            // and the count stays correct even if that callback throws.
            mCount.decrementAndGet();

            mTask.onPostExecute( result );
        }

        @Override
        protected final void onCancelled()
        {
            mCount.decrementAndGet();
        }
    }
}
