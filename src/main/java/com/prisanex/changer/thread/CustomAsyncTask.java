/*
 * Runs a computation on a shared thread pool and delivers progress and the result on the main
 * thread. execute calls onPreExecute on the caller's thread and queues doInBackground on the pool.
 * The result is posted as a message that the main-looper handler dispatches to onPostExecute.
 * publishProgress posts its values the same way to onProgressUpdate, and msg.what selects which
 * callback runs.
 */
package com.prisanex.changer.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CustomAsyncTask<Params, Progress, Result>  {

    /**
     * Bound to the main looper, so both callbacks run on the main thread whatever thread posted
     * the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case PUBLISH_PROGRESS:
                    // This cast works because publishProgress stores its varargs array in obj.
                    Progress[] progress=(Progress[]) msg.obj;
                    onProgressUpdate(progress);
                    break;
                case ON_POST_EXECUTE_RESULT:
                    Result result=(Result) msg.obj;
                    onPostExecute(result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call runs onPreExecute and queues another background run; it returns this for chaining.
     */
    public CustomAsyncTask<Params,Progress, Result> execute(final Params... params){
        onPreExecute();
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Result result=doInBackground(params);
                Message message=Message.obtain(handler,ON_POST_EXECUTE_RESULT);
                message.obj=result;
                message.sendToTarget();
            }
        });
        return this;
    }

   protected void onPreExecute(){}

   protected abstract Result doInBackground(Params... params);

   protected void onPostExecute(Result result){}


   protected void onProgressUpdate(Progress... values){}



   /**
    * Usually called from doInBackground; the values reach onProgressUpdate later, on the main
    * thread.
    */
   protected final void publishProgress(Progress... values){
        Message message=Message.obtain(handler,PUBLISH_PROGRESS);
        message.obj=values;
        message.sendToTarget();
   }


    private static final int ON_POST_EXECUTE_RESULT=100;

    private static final int PUBLISH_PROGRESS=200;


    /**
     * A single pool shared by every subclass and instance.
     */
    static ThreadPoolExecutor threadPoolExecutor;

    static {
        ArrayBlockingQueue<Runnable> arrayBlockingQueue=new ArrayBlockingQueue<>(50);
        int processors = Runtime.getRuntime().availableProcessors();
        // Core size is the processor count but at least two, so 1 processor gives 2 threads and 8
        // give 8. With up to 20 threads and a 50-slot queue, CallerRunsPolicy runs an overflowing
        // task on the thread that called execute.
        int poolSize = processors == 1 ? 2 : processors;
        threadPoolExecutor = new ThreadPoolExecutor(poolSize, 20, 180L, TimeUnit.SECONDS, arrayBlockingQueue, new ThreadPoolExecutor.CallerRunsPolicy());
    }

}
