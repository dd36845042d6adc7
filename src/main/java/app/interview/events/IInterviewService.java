/*
 * Defines a cross-process contract for an interview session service and carries its calls over
 * Android Binder. A client passes an IBinder to Stub.asInterface and gets back either the
 * in-process Stub itself or a Proxy. The Proxy packs each call into a Parcel with the descriptor
 * token and a numeric transaction code. On the service side, Stub.onTransact checks the token,
 * maps the code back to the same method on the concrete subclass, and for a query writes a
 * no-exception header followed by the result. Commands are sent one-way and return at once, while
 * queries block until the reply arrives; an unhandled code sends the Proxy call to a static
 * default implementation, if one is set.
 */
package app.interview.events;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talrora.dal.models.BacklogQuestion;

import java.util.List;

/**
 * Contract shared by the client and the service. Its methods fall into two groups: void commands,
 * carried by transaction codes 1 to 11, and value-returning queries, carried by codes 12 to 22.
 * Both the Stub and the Proxy rely on each method keeping its code.
 */
public interface IInterviewService extends IInterface
{
    /**
     * Service-side base class: a concrete service extends it, implements the interface methods,
     * and returns an instance from its binder hook. Incoming transactions are dispatched by
     * onTransact to those methods.
     */
    public static abstract class Stub extends Binder implements IInterviewService
    {
        /**
         * Token written first into every request and checked by enforceInterface before any
         * argument is read. Client and service must use the same value or every call is rejected.
         * It is also the key under which attachInterface registers the local object.
         */
        private static final String DESCRIPTOR = "com.talrora.app.IInterviewService";

        /**
         * attachInterface ties this object to DESCRIPTOR, so that queryLocalInterface on the same
         * binder, inside the same process, returns this object rather than null.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder into the interface, returning null for a null binder. When the
         * binder lives in this process, queryLocalInterface yields the Stub registered in the
         * constructor and calls run directly, with no parceling. Otherwise a new Proxy wraps the
         * binder and marshals each call.
         */
        public static IInterviewService asInterface(IBinder binder)
        {
            if (binder == null)
            {
                return null;
            }
            else
            {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (IInterviewService)(localInterface != null && localInterface instanceof IInterviewService ? (IInterviewService)localInterface : new Proxy(binder));
            }
        }

        /**
         * Returns the Proxy's static fallback, which Proxy methods call when the remote side
         * reports a transaction code as unhandled.
         */
        public static IInterviewService getDefaultImpl()
        {
            return Proxy.defaultImpl;
        }

        /**
         * The Stub is itself the Binder, so it hands out itself; the Proxy's version returns the
         * remote binder instead.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Unpacks one incoming call. The result tells Binder whether the code was recognised: true
         * for codes 1 to 22 and for the interface query, and otherwise whatever the base class
         * decides. The order of reads from data must exactly mirror the order of writes in the
         * matching Proxy method.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // The interface transaction: reply with the descriptor
            if (code != IBinder.INTERFACE_TRANSACTION)
            {
                String descriptorCopy = DESCRIPTOR;

                // Codes 1 to 11 are one-way commands and write nothing to reply, which is null for
                // one-way calls. Codes 12 to 22 are queries that fill reply. The numbers do not
                // follow the declaration order of the interface, so each case must be checked
                // against the code the Proxy sends.
                switch(code)
                {
                    case 1:
                        // Reads the interface token from the start of data and throws
                        // SecurityException if it differs from the descriptor. This stops a parcel
                        // meant for another interface from being read as this one.
                        data.enforceInterface(descriptorCopy);
                        this.connect();
                        return true;
                    case 2:
                        data.enforceInterface(descriptorCopy);
                        this.stop();
                        return true;
                    case 3:
                        data.enforceInterface(descriptorCopy);
                        // The incoming binder is turned back into a listener through the
                        // listener's own Stub.asInterface, so the service either calls it directly
                        // in-process or through that listener's proxy.
                        this.registerCallback(InterviewServiceEventsListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 4:
                        data.enforceInterface(descriptorCopy);
                        this.save();
                        return true;
                    case 5:
                        data.enforceInterface(descriptorCopy);
                        this.setActiveSurvey(data.readString());
                        return true;
                    case 6:
                        data.enforceInterface(descriptorCopy);
                        this.clearSession();
                        return true;
                    case 7:
                        data.enforceInterface(descriptorCopy);
                        // createLongArray reads the length prefix and elements written by the
                        // Proxy's writeLongArray; a null array sent by the caller arrives here as
                        // null.
                        this.removeIds(data.createLongArray());
                        return true;
                    case 8:
                        data.enforceInterface(descriptorCopy);
                        // The boolean travels as an int. Any nonzero value means true: for
                        // example, the Proxy writes 1 for setSyncEnabled(true) and 0 for false, so
                        // 1 leaves enabled true and 0 flips it to false.
                        int value = data.readInt();
                        boolean enabled = true;
                        if (value == 0)
                        {
                            enabled = false;
                        }

                        this.setSyncEnabled(enabled);
                        return true;
                    case 9:
                        data.enforceInterface(descriptorCopy);
                        this.setLanguage(data.readString());
                        return true;
                    case 10:
                        data.enforceInterface(descriptorCopy);
                        this.finish();
                        return true;
                    case 11:
                        data.enforceInterface(descriptorCopy);
                        this.refresh();
                        return true;
                    case 12:
                        data.enforceInterface(descriptorCopy);
                        // For every query the no-exception header must be written before the
                        // value, because the Proxy calls readException before reading the result.
                        String sessionId = this.getSessionId();
                        reply.writeNoException();
                        reply.writeString(sessionId);
                        return true;
                    case 13:
                        data.enforceInterface(descriptorCopy);
                        boolean locked = this.isLocked();
                        reply.writeNoException();
                        // Booleans are returned as 1 or 0 ints; the Proxy treats any nonzero int
                        // as true.
                        reply.writeInt(locked?1:0);
                        return true;
                    case 14:
                        data.enforceInterface(descriptorCopy);
                        boolean running = this.isRunning();
                        reply.writeNoException();
                        reply.writeInt(running?1:0);
                        return true;
                    case 15:
                        data.enforceInterface(descriptorCopy);
                        boolean started = this.isStarted();
                        reply.writeNoException();
                        reply.writeInt(started?1:0);
                        return true;
                    case 16:
                        data.enforceInterface(descriptorCopy);
                        boolean paused = this.isPaused();
                        reply.writeNoException();
                        reply.writeInt(paused?1:0);
                        return true;
                    case 17:
                        data.enforceInterface(descriptorCopy);
                        boolean loaded = this.isLoaded();
                        reply.writeNoException();
                        reply.writeInt(loaded?1:0);
                        return true;
                    case 18:
                        data.enforceInterface(descriptorCopy);
                        boolean online = this.isOnline();
                        reply.writeNoException();
                        reply.writeInt(online?1:0);
                        return true;
                    case 19:
                        data.enforceInterface(descriptorCopy);
                        boolean submitted = this.isSubmitted();
                        reply.writeNoException();
                        reply.writeInt(submitted?1:0);
                        return true;
                    case 20:
                        data.enforceInterface(descriptorCopy);
                        boolean ready = this.isReady();
                        reply.writeNoException();
                        reply.writeInt(ready?1:0);
                        return true;
                    case 21:
                        data.enforceInterface(descriptorCopy);
                        boolean complete = this.isComplete();
                        reply.writeNoException();
                        reply.writeInt(complete?1:0);
                        return true;
                    case 22:
                        data.enforceInterface(descriptorCopy);
                        // Uses the raw List type, so writeTypedList relies on each element being a
                        // Parcelable BacklogQuestion that the client rebuilds through its CREATOR.
                        List questions = this.getBacklogQuestions();
                        reply.writeNoException();
                        // writeTypedList writes the element count and then each element, or -1 for
                        // a null list, which the client's createTypedArrayList turns back into
                        // null.
                        reply.writeTypedList(questions);
                        return true;
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not know. The Proxy reads that false as "unhandled" and falls back to
                    // the default implementation.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            else
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IInterviewService
        {
            /**
             * Fallback used only when a transact call returns false and this field is non-null. It
             * is shared by every Proxy instance, because it is static.
             */
            public static IInterviewService defaultImpl;
            /**
             * Binder of the remote service; every call is sent through it, and asBinder returns
             * it.
             */
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            @Override
            public void connect() throws RemoteException
            {
                // Parcels come from a shared pool. The finally block returns the parcel with
                // recycle even when transact throws, and a parcel must not be touched after it is
                // recycled.
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes this a one-way call. No reply parcel is passed, the caller does
                    // not wait for the service, and an exception thrown by the service is not
                    // reported back here. Every void method in this Proxy is sent this way.
                    if (!this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY)) {
                        // transact returning false means the remote side did not recognise the
                        // code. The call is then repeated on the default implementation, if one is
                        // set, and is otherwise silently dropped.
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().connect();
                        }
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().stop();
                        }
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(InterviewServiceEventsListener listener) throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise the listener's binder is
                    // written, so the service can call back into this process.
                    IBinder iBinder = listener != null ? listener.asBinder() : null;
                    data.writeStrongBinder(iBinder);
                    // The transaction code and payload layout must match case 3 in onTransact.
                    boolean handled = this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(listener);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void save() throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Like every command here, save sends only the interface token; no arguments
                    // follow.
                    boolean handled = this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().save();
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // refresh uses code 11 and finish uses code 10; the codes of the void methods
                    // are not sequential in the order they appear in this class.
                    boolean handled = this.remote.transact(11, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().refresh();
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void finish() throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(10, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().finish();
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setActiveSurvey(String survey) throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the Stub's readString then yields null, so a
                    // null survey reaches setActiveSurvey as null.
                    data.writeString(survey);
                    boolean handled = this.remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setActiveSurvey(survey);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void clearSession() throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearSession();
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeIds(long[] ids) throws RemoteException
            {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeLongArray writes the length followed by each element, and a null array
                    // as length -1. The Stub's createLongArray rebuilds the same array, or null.
                    data.writeLongArray(ids);
                    boolean handled = this.remote.transact(7, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeIds(ids);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Blocking query: it sends code 12 and reads back the string the Stub wrote after the
             * no-exception header.
             */
            @Override
            public String getSessionId() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                // Queries need a second pooled parcel to receive the service's reply; both parcels
                // are recycled in the finally block.
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so the caller waits until the service has
                    // written reply.
                    boolean handled = this.remote.transact(12, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getSessionId();
                        // Returning from inside try still runs the finally block, so both parcels
                        // are recycled on the fallback path too.
                        return result;
                    }

                    // Rethrows an exception that the service side recorded in reply. Otherwise it
                    // consumes the no-exception header, leaving the read position at the string.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Blocking query sent as code 13. The boolean is decoded from the int the Stub wrote.
             */
            @Override
            public boolean isLocked() throws RemoteException {
                // Starts as false and is set true only when the reply int is nonzero.
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(13, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isLocked();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    // For example, the Stub writes 1 when isLocked is true, so value is 1 and
                    // result becomes true; a 0 leaves result false.
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same request and reply pattern as isLocked, using code 14.
             */
            @Override
            public boolean isRunning() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(14, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isRunning();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same request and reply pattern as isLocked, using code 15.
             */
            @Override
            public boolean isStarted() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(15, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isStarted();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same request and reply pattern as isLocked, using code 16.
             */
            @Override
            public boolean isPaused() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(16, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isPaused();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same request and reply pattern as isLocked, using code 17.
             */
            @Override
            public boolean isLoaded() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(17, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isLoaded();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same request and reply pattern as isLocked, using code 18.
             */
            @Override
            public boolean isOnline() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(18, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isOnline();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Same request and reply pattern as isLocked, using code 19.
             */
            @Override
            public boolean isSubmitted() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(19, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSubmitted();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Appears before isReady in this class, but uses code 21, matching case 21 in
             * onTransact.
             */
            @Override
            public boolean isComplete() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(21, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isComplete();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Uses code 20, matching case 20 in onTransact.
             */
            @Override
            public boolean isReady() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(20, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isReady();
                    }

                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void setSyncEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The byte is widened to an int by writeInt, so the Stub reads 1 or 0 with
                    // readInt.
                    byte value;
                    if (enabled) {
                        value = 1;
                    } else {
                        value = 0;
                    }

                    data.writeInt(value);
                    // One-way like the other commands, so the Stub's decoding of this int happens
                    // after this method has already returned.
                    boolean handled = this.remote.transact(8, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setSyncEnabled(enabled);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setLanguage(String language) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(language);
                    boolean handled = this.remote.transact(9, data, null, IBinder.FLAG_ONEWAY);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setLanguage(language);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Blocking query sent as code 22. It returns a new list rebuilt from the reply, not
             * the service's own list object.
             */
            @Override
            public List<BacklogQuestion> getBacklogQuestions() throws RemoteException {
                List<BacklogQuestion> result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean handled = this.remote.transact(22, data, reply, 0);
                    if (!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getBacklogQuestions();
                        return result;
                    }

                    reply.readException();
                    // createTypedArrayList reads the count and builds each element with
                    // BacklogQuestion.CREATOR. A count of -1, written for a null list, yields
                    // null.
                    result = reply.createTypedArrayList(BacklogQuestion.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * Query sent as code 12; the returned string may be null if the service returns null.
     */
    String getSessionId() throws RemoteException;

    /**
     * Queries from here through isReady use codes 13 to 21, and each blocks the caller until the
     * service replies.
     */
    boolean isLocked() throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean isStarted() throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isLoaded() throws RemoteException;

    boolean isOnline() throws RemoteException;

    boolean isSubmitted() throws RemoteException;

    boolean isComplete() throws RemoteException;

    boolean isReady() throws RemoteException;

    /**
     * Commands from here on are sent one-way, so they return before the service has acted, and
     * exceptions thrown by the service do not reach the caller.
     */
    void connect() throws RemoteException;

    void stop() throws RemoteException;

    void save() throws RemoteException;

    void refresh() throws RemoteException;

    void finish() throws RemoteException;

    void clearSession() throws RemoteException;

    /**
     * Sent as code 7. A null array is carried as null.
     */
    void removeIds(long[] ids) throws RemoteException;

    void setActiveSurvey(String survey) throws RemoteException;

    /**
     * Sent as code 8, as the int 1 or 0.
     */
    void setSyncEnabled(boolean enabled) throws RemoteException;

    /**
     * Sent as code 3; the listener's binder crosses the process boundary so the service can call
     * it back.
     */
    void registerCallback(InterviewServiceEventsListener listener) throws RemoteException;

    void setLanguage(String language) throws RemoteException;

    /**
     * Sent as code 22; each element crosses the process boundary as a Parcelable and is rebuilt on
     * the caller's side.
     */
    List<BacklogQuestion> getBacklogQuestions() throws RemoteException;
}
