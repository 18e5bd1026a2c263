/*
 * Binder interface of the metrics service. A caller gets an object through Stub.asInterface and
 * calls its methods. Each Proxy method writes the interface token and its arguments into a parcel,
 * transacts under the method's code, and reads back either the exception or the result.
 * Stub.onTransact on the service side reads the same fields in the same order, calls the
 * implementation and writes the reply, so any change to one side's layout must be made on the
 * other too.
 */
package com.amazon.client.metrics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Interface of the device's metrics service, in the form AIDL gives it: a {@link Stub} that the
 * service implements and a proxy that calls a service in another process through its binder.
 */
public interface IMetricsService extends IInterface {

	/**
	 * Records one metric event's data points.
	 *
	 * @param priority ordinal of the event's {@link Priority}
	 * @param timestamp time of the record, in milliseconds
	 */
	void record(int priority, String program, String source, long timestamp, List<DataPointEnvelope> datapoints) throws RemoteException;

	/** @return whether the device wants metrics recorded */
	boolean getRecordMetricsSetting() throws RemoteException;

	/** @return the current click stream session ID */
	String getClickStreamSessionID() throws RemoteException;

	/** Binder of the service side; the metrics service extends it. */
	abstract class Stub extends Binder implements IMetricsService {
		public static final String DESCRIPTOR = "com.amazon.client.metrics.IMetricsService";

		/**
		 * Codes are numbered from FIRST_CALL_TRANSACTION in method order; a proxy and a stub that
		 * disagree on them call the wrong method.
		 */
		static final int TRANSACTION_record = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getRecordMetricsSetting = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getClickStreamSessionID = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under DESCRIPTOR, so asInterface in the same process finds it
			// and skips the proxy.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * @return the service itself when the binder is in this process, else a proxy that
		 *         transacts with the binder; null for a null binder
		 */
		public static IMetricsService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Non-null only when the binder is a Stub living in this process.
			final IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMetricsService) {
				return (IMetricsService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers the platform's interface query with the descriptor string.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_record: {
				// Refuses a parcel that does not start with this interface's token, as Proxy
				// writes it.
				data.enforceInterface(DESCRIPTOR);
				final int priority = data.readInt();
				final String program = data.readString();
				final String source = data.readString();
				final long timestamp = data.readLong();
				final List<DataPointEnvelope> datapoints = data.createTypedArrayList(DataPointEnvelope.CREATOR);
				record(priority, program, source, timestamp, datapoints);
				// Tells the proxy's readException that no exception came back, so it goes on to
				// any result.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getRecordMetricsSetting: {
				data.enforceInterface(DESCRIPTOR);
				final boolean result = getRecordMetricsSetting();
				reply.writeNoException();
				// Booleans travel as an int, 1 or 0, and the proxy reads any non-zero value as
				// true.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getClickStreamSessionID: {
				data.enforceInterface(DESCRIPTOR);
				final String result = getClickStreamSessionID();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** Calls a service in another process through its binder. */
		private static final class Proxy implements IMetricsService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void record(int priority, String program, String source, long timestamp, List<DataPointEnvelope> datapoints) throws RemoteException {
				// Parcels come from the platform's pool and go back in finally, even when transact
				// or readException throws.
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(priority);
					data.writeString(program);
					data.writeString(source);
					data.writeLong(timestamp);
					data.writeTypedList(datapoints);
					// Flags 0 make the call wait for the service's reply.
					mRemote.transact(TRANSACTION_record, data, reply, 0);
					// Rethrows on this side an exception the service wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getRecordMetricsSetting() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getRecordMetricsSetting, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getClickStreamSessionID() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getClickStreamSessionID, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
