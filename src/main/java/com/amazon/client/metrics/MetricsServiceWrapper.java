package com.amazon.client.metrics;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Log;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This wrapper is used to handle the case where the remote metrics service
 * is unavailable or dead. Records made meanwhile are buffered and sent
 * after the next successful record.
 */
public final class MetricsServiceWrapper implements IMetricsService {

    private final MetricsServiceConnection mMetricsServiceConnection;
    private final Queue<MetricRecord> mMetricRecordsBuffer = new ConcurrentLinkedQueue<MetricRecord>();
    private final ThreadLocal<Boolean> mDraining = new ThreadLocal<Boolean>();

    @Override
    public final IBinder asBinder() {
    	return (mMetricsServiceConnection.getService() == null) ? null : mMetricsServiceConnection.getService().asBinder();
    }

    public MetricsServiceWrapper(final Context context) {
    	mMetricsServiceConnection = new MetricsServiceConnection(context);
    	// Binding starts here so the service is more likely to be connected by the first record
    	// call.
    	mMetricsServiceConnection.getService();
    }

    @Override
    public final void record(final int priority, final String program, final String source,
    		final long uptimeMillis, final List<DataPointEnvelope> datapoints) {
    	// Null means the service is not bound yet or has disconnected. The record is kept in
    	// mMetricRecordsBuffer instead of being dropped.
    	if(mMetricsServiceConnection.getService() == null) {
    		Log.w("MetricsServiceWrapper", "record : Unable to bind MetricsService right now. Buffering MetricRecord. Program=" + program + " Source=" +source);
    		bufferMetricRecord(priority, program, source, uptimeMillis, datapoints);
    		return;
    	}
    	
	    try {
	       	mMetricsServiceConnection.getService().record(priority, program, source, uptimeMillis, datapoints);
	       	// After a successful send, one buffered record is taken and passed back through
	       	// record(). This repeats in a loop, so the buffer drains until it is empty or a
	       	// send fails. A call made from that loop only marks its send as done (TRUE); a send
	       	// that fails leaves FALSE, which ends the loop.
	       	if(mDraining.get() != null) {
	       		mDraining.set(Boolean.TRUE);
	       		return;
	       	}
	       	mDraining.set(Boolean.TRUE);
	       	try {
	       		MetricRecord metricRecord;
	       		while(Boolean.TRUE.equals(mDraining.get()) && (metricRecord = mMetricRecordsBuffer.poll()) != null) {
	       			mDraining.set(Boolean.FALSE);
	       			record(metricRecord.getPriority(), metricRecord.getProgram(), metricRecord.getSource(), metricRecord.getTimestamp(), metricRecord.getDatapoints());
	       		}
	       	} finally {
	       		mDraining.remove();
	       	}
	    } catch (final TransactionTooLargeException e) {
			// TransactionTooLargeException and DeadObjectException extend RemoteException, so
			// their catches must come before it. An oversized record is only logged and dropped,
			// never buffered.
			Log.e("MetricsServiceWrapper", "record : Metrics exceeded binder transaction buffer." +
					"Consider breaking down the datapoint lists", e);
	    } catch (final DeadObjectException e) {
	    		Log.e("MetricsServiceWrapper", "record : Remote Metrics service is dead. Will try Rebinding on next call", e);
	    		// We add the MetricRecord to the buffer, so that it is sent when the service comes
	    		// back to life. 
	    		Log.w("MetricsServiceWrapper", "record : Buffering MetricRecord. Program=" + program + " Source=" +source);
	    		bufferMetricRecord(priority, program, source, uptimeMillis, datapoints);
        }
        catch (final RemoteException e) {
            // Only a SecurityException cause reaches the caller. Any other RemoteException is
            // logged and the record is dropped.
            if(e.getCause() != null && e.getCause() instanceof SecurityException) {
            	Log.e("MetricsServiceWrapper", "record : Metric record failed due to remote SecurityException. Program: " + program + " Source:" + source, e);
            	throw (SecurityException) e.getCause();
            } else {
            	Log.e("MetricsServiceWrapper", "record : Metric record failed due to an unexpected RemoteException. Program: " + program + " Source:" + source, e);
            }
        }	
    }
	    
	private void bufferMetricRecord(int priority, String program, String source,
			long uptimeMillis, List<DataPointEnvelope> datapoints) {
		final MetricRecord metricRecord = new MetricRecord(priority, program, source, uptimeMillis, datapoints);
		mMetricRecordsBuffer.add(metricRecord);
	}

	@Override
    public final boolean getRecordMetricsSetting() {
    	// Defaults to true, so metrics keep being recorded while the service is unavailable or the
    	// remote call fails.
    	boolean shouldRecordMetrics = true;
        try {
            if(mMetricsServiceConnection.getService() == null) {
            	// The service is not bound yet or has gone away. Use the default recordMetrics setting: true,
            	// so that metrics are still recorded.
            	Log.d("MetricsServiceWrapper", "getRecordMetricsSetting : metrics service is not yet registed with the ServiceManager, use default record Metrics setting: true.");
            } else {
            	shouldRecordMetrics = mMetricsServiceConnection.getService().getRecordMetricsSetting();
            }    	
        } catch (RemoteException e) {
            Log.e("MetricsServiceWrapper", "shouldRecordMetrics : Exception happen when get RecordMetrics Setting", e);
        }
        return shouldRecordMetrics;
    }

	@Override
	public final String getClickStreamSessionID() {
		// Stays null when the service is unbound or the call fails, so callers must handle a null
		// session ID.
		String sessionId = null;
        try {
            if(mMetricsServiceConnection.getService() == null) {
            	// The service is not bound yet or has gone away. Return a null session ID.
            	Log.d("MetricsServiceWrapper", "getClickStreamSessionID : metrics service is not yet registed with the ServiceManager, use null sessionId.");
            } else {
            	sessionId = mMetricsServiceConnection.getService().getClickStreamSessionID(); 
            }
               	
        } catch (RemoteException e) {
            Log.e("MetricsServiceWrapper", "getClickStreamSessionID : Exception in fetching the ClickStreamSessionID", e);
        }
        return sessionId;
	}
}
