/*
 * Carries interview-service events across a Binder connection: every event is a one-way call, and
 * there is one blocking query for the current question. A sender holds a Proxy. The Proxy writes
 * each call's arguments into a Parcel behind an interface token and hands it to the remote binder
 * under a fixed transaction code. The receiving Stub subclass reads the arguments back in the same
 * order in onTransact and invokes its own method. asInterface hands back the receiver object
 * itself when it lives in the caller's process, and otherwise a new Proxy. Both ends must share
 * the transaction numbering and argument order, or values are read as the wrong fields.
 */
package app.interview.events;

import android.os.IBinder;

import com.talrora.dal.entities.Project;
import com.talrora.dal.models.PostprocessingResult;
import com.talrora.dal.models.Question;
import com.talrora.dal.models.ValidationResult;

/**
 * Implementations receive the callbacks. Every method declares RemoteException because the object
 * a caller holds may be a Proxy whose transaction fails.
 */
public interface InterviewServiceEventsListener extends android.os.IInterface {

    /**
     * status may be null; writeString and readString carry a null string through as null.
     */
    void onStatusChanged(String status) throws android.os.RemoteException;

    void onWarningShown(String warning) throws android.os.RemoteException;

    void onErrorReported(String error) throws android.os.RemoteException;

    void onLoadingChanged(boolean loading) throws android.os.RemoteException;

    /**
     * Sent as a presence flag for question, then position, questionsCount and answerValue in that
     * order; a null question arrives as null.
     */
    void onQuestionAnswered(Question question, int position, int questionsCount, String answerValue) throws android.os.RemoteException;

    /**
     * project travels behind a 1/0 presence flag, then both IDs as strings, then the two booleans
     * as ints 1 or 0.
     */
    void onProjectOpened(Project project, String firstQuestionId, String lastQuestionId, boolean isCurrentQuestionSentToClient, boolean isVerification) throws android.os.RemoteException;

    /**
     * The only call here that waits for an answer; all others are sent one-way and return before
     * the receiver has run them.
     */
    com.talrora.dal.models.Question getCurrentQuestion() throws android.os.RemoteException;

    void onSurveyFinished() throws android.os.RemoteException;

    void onSyncStarted() throws android.os.RemoteException;

    void onPostprocessingResult(PostprocessingResult postprocessingResult) throws android.os.RemoteException;

    /**
     * Travels as a 64-bit long, so any long value arrives unchanged.
     */
    void onDurationUpdated(long seconds) throws android.os.RemoteException;

    void onNavigationChanged(boolean canNavigatePrevious, boolean canNavigateNext) throws android.os.RemoteException;

    void onInterviewPaused() throws android.os.RemoteException;

    void onProgressChanged(int progress) throws android.os.RemoteException;

    void onValidationReported(ValidationResult result) throws android.os.RemoteException;

    /**
     * Receiving side: a subclass implements the interface methods, and the Binder layer calls
     * onTransact to turn each incoming Parcel into one of those calls.
     */
    abstract class Stub extends android.os.Binder implements InterviewServiceEventsListener {

        /**
         * Interface token that every Proxy call writes first and every Stub case checks; both ends
         * must use the identical string.
         */
        private static final String DESCRIPTOR =
                "com.talrora.app.IInterviewServiceEventsListener";

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus an offset, so onStatusChanged is 1 and
         * onSyncStarted, at offset 14, is 15. The offsets decide the code on the wire, not the
         * order in which the methods are declared. Proxy and Stub both use these constants, so
         * both ends must agree on every value.
         */
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onWarningShown = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onErrorReported = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onLoadingChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onQuestionAnswered = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onProjectOpened = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCurrentQuestion = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSurveyFinished = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onPostprocessingResult = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onDurationUpdated = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onNavigationChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onInterviewPaused = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onProgressChanged = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onValidationReported = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onSyncStarted = IBinder.FIRST_CALL_TRANSACTION + 14;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it within
            // the same process, so asInterface can hand back the object directly instead of
            // wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.talrora.app.IInterviewServiceEventsListener interface,
         * generating a proxy if needed.
         */
        public static InterviewServiceEventsListener asInterface(android.os.IBinder obj) {
            // A null binder yields a null listener rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder lives in this
            // process and was attached under DESCRIPTOR; for a binder from another process it
            // returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the implementation itself. Their calls then run directly on
            // the calling thread without marshalling, including the ones that are otherwise
            // one-way.
            if (((iin != null) && (iin instanceof InterviewServiceEventsListener))) {
                return ((InterviewServiceEventsListener) iin);
            }
            // A remote binder gets a fresh Proxy on every call, so two results for the same binder
            // are different objects.
            return new Proxy(obj);
        }

        /**
         * Fallback implementation used by the proxy when a transaction is not handled.
         */
        public static InterviewServiceEventsListener getDefaultImpl() {
            // Returns the static fallback held on Proxy, which is null until something assigns
            // Proxy.sDefaultImpl. Proxy methods turn to it only when transact returns false.
            return Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so this object is what gets passed to the other
            // process.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Each case reads exactly the values the matching Proxy method wrote, in the same
            // order; one read too many or too few shifts every later read.
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR and does no token
                // check, since the caller is asking which interface this is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    // enforceInterface reads the token written by writeInterfaceToken and throws
                    // SecurityException if it is not DESCRIPTOR, so a Parcel meant for another
                    // interface is rejected before any argument is read.
                    data.enforceInterface(descriptor);
                    String status = data.readString();
                    this.onStatusChanged(status);
                    // Returning true tells the Binder layer the code was handled. Nothing goes
                    // into reply, because the Proxy sent this call one-way with no reply Parcel.
                    return true;
                }
                case TRANSACTION_onWarningShown: {
                    data.enforceInterface(descriptor);
                    String warning = data.readString();
                    this.onWarningShown(warning);
                    return true;
                }
                case TRANSACTION_onErrorReported: {
                    data.enforceInterface(descriptor);
                    String error = data.readString();
                    this.onErrorReported(error);
                    return true;
                }
                case TRANSACTION_onLoadingChanged: {
                    data.enforceInterface(descriptor);
                    // Booleans travel as ints; any nonzero value reads as true, and the Proxy
                    // sends only 1 or 0.
                    boolean loading = (0 != data.readInt());
                    this.onLoadingChanged(loading);
                    return true;
                }
                case TRANSACTION_onQuestionAnswered: {
                    data.enforceInterface(descriptor);
                    com.talrora.dal.models.Question question;
                    // The leading int is a presence flag. A 0 means the Proxy was given null and
                    // no Question bytes follow, so CREATOR is not run.
                    if ((0 != data.readInt())) {
                        question = com.talrora.dal.models.Question.CREATOR.createFromParcel(data);
                    } else {
                        question = null;
                    }
                    // position and questionsCount are passed through as received; neither side
                    // checks their range.
                    int position = data.readInt();
                    int questionsCount = data.readInt();
                    String answerValue = data.readString();
                    this.onQuestionAnswered(question, position, questionsCount, answerValue);
                    return true;
                }
                case TRANSACTION_onProjectOpened: {
                    data.enforceInterface(descriptor);
                    Project project;
                    if ((0 != data.readInt())) {
                        project = Project.CREATOR.createFromParcel(data);
                    } else {
                        project = null;
                    }
                    String firstQuestionId = data.readString();
                    String lastQuestionId = data.readString();
                    // Both flags are read after the two strings because the Proxy writes them in
                    // that order.
                    boolean isCurrentQuestionSentToClient = (0 != data.readInt());
                    boolean isVerification = (0 != data.readInt());
                    this.onProjectOpened(project, firstQuestionId, lastQuestionId, isCurrentQuestionSentToClient, isVerification);
                    return true;
                }
                case TRANSACTION_getCurrentQuestion: {
                    data.enforceInterface(descriptor);
                    // For a remote caller this runs on a Binder thread while the calling Proxy
                    // blocks waiting for the reply.
                    com.talrora.dal.models.Question _result = this.getCurrentQuestion();
                    // Writing the no-exception header before the payload is what lets the Proxy's
                    // readException pass and move on to the result.
                    reply.writeNoException();
                    // Uses the same 1/0 presence flag as the incoming direction, so a null current
                    // question reaches the caller as null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather
                        // than an argument when it is written.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onSurveyFinished: {
                    data.enforceInterface(descriptor);
                    this.onSurveyFinished();
                    return true;
                }
                // Its case sits here, but its code is the last offset, 14; switch order has no
                // effect on matching.
                case TRANSACTION_onSyncStarted: {
                    data.enforceInterface(descriptor);
                    this.onSyncStarted();
                    return true;
                }
                case TRANSACTION_onPostprocessingResult: {
                    data.enforceInterface(descriptor);
                    PostprocessingResult result;
                    // Same presence-flag layout as the Question case; a 0 delivers null to
                    // onPostprocessingResult.
                    if ((0 != data.readInt())) {
                        result = PostprocessingResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    this.onPostprocessingResult(result);
                    return true;
                }
                case TRANSACTION_onDurationUpdated: {
                    data.enforceInterface(descriptor);
                    // readLong must pair with the Proxy's writeLong; reading an int here would
                    // misalign the Parcel.
                    long seconds = data.readLong();
                    this.onDurationUpdated(seconds);
                    return true;
                }
                case TRANSACTION_onNavigationChanged: {
                    data.enforceInterface(descriptor);
                    // Previous is read before next, matching the Proxy's write order.
                    boolean canNavigatePrevious = (0 != data.readInt());
                    boolean canNavigateNext = (0 != data.readInt());
                    this.onNavigationChanged(canNavigatePrevious, canNavigateNext);
                    return true;
                }
                case TRANSACTION_onInterviewPaused: {
                    data.enforceInterface(descriptor);
                    this.onInterviewPaused();
                    return true;
                }
                case TRANSACTION_onProgressChanged: {
                    data.enforceInterface(descriptor);
                    // progress is passed through unchanged; no range is checked on either side.
                    int progress = data.readInt();
                    this.onProgressChanged(progress);
                    return true;
                }
                case TRANSACTION_onValidationReported: {
                    data.enforceInterface(descriptor);
                    ValidationResult result;
                    // A 0 flag means no ValidationResult bytes follow and the receiver gets null.
                    if ((0 != data.readInt())) {
                        result = ValidationResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    this.onValidationReported(result);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact, which handles the framework
                    // codes it knows and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sender-side view of a remote listener: each method packs its arguments, calls transact
         * with the matching code and returns the Parcel to the pool.
         */
        private static class Proxy implements InterviewServiceEventsListener {
            /**
             * Binder of the receiving Stub; every call goes through it, and asBinder returns it.
             */
            private android.os.IBinder remote;

            /**
             * Static, so one fallback serves every Proxy instance; it is consulted only when
             * transact returns false.
             */
            public static InterviewServiceEventsListener sDefaultImpl;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStatusChanged(String status) throws android.os.RemoteException {
                // Parcels come from a shared pool, so each obtained Parcel is recycled in finally,
                // even when transact throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    // The token goes first so the Stub's enforceInterface can check it before
                    // reading the status string.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(status);
                    // FLAG_ONEWAY sends the call without waiting for the receiver and with no
                    // reply Parcel, so an exception thrown by the receiver does not come back
                    // here.
                    boolean _status = remote.transact(Stub.TRANSACTION_onStatusChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
                    // If transact returns false and no fallback is set, the method simply returns.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStatusChanged(status);
                        // This return still runs the finally block, so the Parcel is recycled on
                        // every path.
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onWarningShown(String warning) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // warning is written right after the token, the only argument the Stub reads
                    // for this code.
                    data.writeString(warning);
                    boolean _status = remote.transact(Stub.TRANSACTION_onWarningShown, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWarningShown(warning);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onErrorReported(String error) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null error string travels as null and reaches onErrorReported as null.
                    data.writeString(error);
                    boolean _status = remote.transact(Stub.TRANSACTION_onErrorReported, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onErrorReported(error);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLoadingChanged(boolean loading) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // true becomes 1 and false 0, matching the Stub's nonzero test.
                    data.writeInt(((loading) ? (1) : (0)));
                    boolean _status = remote.transact(Stub.TRANSACTION_onLoadingChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onLoadingChanged(loading);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onQuestionAnswered(com.talrora.dal.models.Question question, int position, int questionsCount, String answerValue) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the object, or only 0 for null; the Stub reads this flag
                    // before deciding whether to build a Question.
                    if ((question != null)) {
                        data.writeInt(1);
                        // Flags 0, since the object is an argument here, not a return value.
                        question.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(position);
                    data.writeInt(questionsCount);
                    data.writeString(answerValue);
                    // One-way like the other events, so the caller does not learn whether the
                    // receiver processed the answer.
                    boolean _status = remote.transact(Stub.TRANSACTION_onQuestionAnswered, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onQuestionAnswered(question, position, questionsCount, answerValue);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onProjectOpened(Project project, String firstQuestionId, String lastQuestionId, boolean isCurrentQuestionSentToClient, boolean isVerification) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same flag-then-object layout as for question; firstQuestionId and
                    // lastQuestionId follow it.
                    if ((project != null)) {
                        data.writeInt(1);
                        project.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(firstQuestionId);
                    data.writeString(lastQuestionId);
                    // Both booleans are written after the strings, in the order the Stub reads
                    // them.
                    data.writeInt(((isCurrentQuestionSentToClient) ? (1) : (0)));
                    data.writeInt(((isVerification) ? (1) : (0)));
                    boolean _status = remote.transact(Stub.TRANSACTION_onProjectOpened, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProjectOpened(project, firstQuestionId, lastQuestionId, isCurrentQuestionSentToClient, isVerification);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public com.talrora.dal.models.Question getCurrentQuestion() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                // Only this call needs a reply Parcel, because it is the one call that returns
                // data.
                android.os.Parcel reply = android.os.Parcel.obtain();
                com.talrora.dal.models.Question result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make transact block until the Stub has written its reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_getCurrentQuestion, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        // Returns from inside try, so finally still recycles both Parcels.
                        return getDefaultImpl().getCurrentQuestion();
                    }
                    // Rethrows an exception the remote side wrote into reply; on success it
                    // consumes the header written by writeNoException.
                    reply.readException();
                    // A 0 means the receiver returned null; otherwise the Question follows the
                    // flag.
                    if ((0 != reply.readInt())) {
                        result = com.talrora.dal.models.Question.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    // The result is fully read before recycling, so freeing reply here does not
                    // affect the returned Question.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void onSurveyFinished() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, the Parcel carries only the token.
                    boolean _status = remote.transact(Stub.TRANSACTION_onSurveyFinished, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSurveyFinished();
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSyncStarted() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = remote.transact(Stub.TRANSACTION_onSyncStarted, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSyncStarted();
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPostprocessingResult(PostprocessingResult postprocessingResult) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same flag-then-object layout the Stub's PostprocessingResult case expects.
                    if ((postprocessingResult != null)) {
                        data.writeInt(1);
                        postprocessingResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onPostprocessingResult, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPostprocessingResult(postprocessingResult);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDurationUpdated(long seconds) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a long so the Stub's readLong reads the full 8 bytes.
                    data.writeLong(seconds);
                    boolean _status = remote.transact(Stub.TRANSACTION_onDurationUpdated, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDurationUpdated(seconds);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNavigationChanged(boolean canNavigatePrevious, boolean canNavigateNext) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Previous first, then next, matching the Stub's two reads.
                    data.writeInt(((canNavigatePrevious) ? (1) : (0)));
                    data.writeInt(((canNavigateNext) ? (1) : (0)));
                    boolean _status = remote.transact(Stub.TRANSACTION_onNavigationChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onNavigationChanged(canNavigatePrevious, canNavigateNext);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onInterviewPaused() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token, so the Stub only checks the token and calls
                    // onInterviewPaused.
                    boolean _status = remote.transact(Stub.TRANSACTION_onInterviewPaused, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInterviewPaused();
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onProgressChanged(int progress) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int goes out as given; the receiver sees exactly this value.
                    data.writeInt(progress);
                    boolean _status = remote.transact(Stub.TRANSACTION_onProgressChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProgressChanged(progress);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onValidationReported(ValidationResult result) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the object, or only 0 for null, as the Stub's
                    // ValidationResult case expects.
                    if ((result != null)) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onValidationReported, data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onValidationReported(result);
                        return;
                    }
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
