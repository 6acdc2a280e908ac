/*
 * Connects to the Google Fit history API with read-only scopes and uploads daily step totals to
 * the server. The client is built only when the user has enabled Google Fit, and start() connects
 * it. Each connection result is reported through setAuthenticated to the Action callback. A
 * successful connection reads the last week of estimated steps if the fetch timer says a fetch is
 * due. A failure that has a resolution is stored so that resolveAuthentication can show the
 * consent screen later. The host activity must pass its results to onActivityResult, so that
 * granted consent leads to a reconnect. The fetch pipeline runs on the io scheduler: it turns each
 * data point into a GoogleFitData tagged with the person id and sends the points in 10-second
 * batches. It saves the fetch time when it completes.
 */
package fenlerex.thi.io.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.io.DataManager;
import fenlerex.thi.io.models.activity.reporting.GoogleFitData;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.FitnessData;
import fenlerex.thi.io.presenter.GoogleFitFetchTimer;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GoogleFitManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GoogleFitManager.class.getSimpleName();
    private static final String AUTH_PENDING = "auth_state_pending";
    /**
     * Derived step-count-delta stream named estimated_steps from the Play services package; the
     * read request adds this source up into one total per day bucket.
     */
    private static final DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build();

    public interface Action {
        public void onAuthenticated(boolean authenticated);
    }

    /**
     * Held weakly so the manager does not keep the activity alive; get() can return null once the
     * activity is gone, and the dialog and resolution calls catch the NullPointerException this
     * causes.
     */
    private final WeakReference<Activity> mActivityReference;
    private final Action action;
    /**
     * Set when a resolvable failure is stored and cleared when the OAuth result arrives or when
     * starting the resolution throws; while it is set, later resolvable failures are only logged.
     */
    private boolean authInProgress = false;
    private ConnectionResult authResult;
    private static final int REQUEST_OAUTH = 1;
    /**
     * Null means unknown: connect() resets it, and onConnected, onActivityResult or the failure
     * handlers set it.
     */
    private Boolean isAuthenticated = null;
    private GoogleApiClient mClient = null;
    /**
     * Records that start() has been called, so buildFitnessClient connects at once if it runs
     * afterwards.
     */
    private boolean running = false;
    private final boolean userEnabled;
    private final int personId;

    public GoogleFitManager(Activity activity, DataManager dataManager, String personId, Action action) {
        this.mActivityReference = new WeakReference<>(activity);
        this.action = action;
        this.userEnabled = dataManager.isGoogleFitAuthenticationEnabled();
        // Parsed from the string with Integer.valueOf, so a non-numeric id makes the constructor
        // throw NumberFormatException.
        this.personId = Integer.valueOf(personId);

        if (userEnabled) {
            buildFitnessClient();
        }
    }

    private void buildFitnessClient() {
        Context context = this.mActivityReference.get();
        this.mClient = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.CONFIG_API)
                        //read only scopes.
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.read"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.read"))
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if (this.running) {
            connect();
        }
    }

    /**
     * Connects only when a client exists, that is, when the user had Google Fit enabled at
     * construction; running is set in either case.
     */
    public void start() {
        if (this.mClient != null) {
            connect();
        }
        this.running = true;
    }

    public void stop() {
        if (this.mClient != null && mClient.isConnected()) {
            this.mClient.disconnect();
        }
        this.running = false;
    }

    private void connect() {
        this.mClient.connect();
        // Reset after the connect call so callers see an unknown state until a connection callback
        // reports the outcome.
        this.isAuthenticated = null;
    }

    @Nullable
    public Boolean isAuthenticated() {
        return isAuthenticated;
    }

    /**
     * Notifies the action on every call, even when the value has not changed.
     */
    private void setAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
        this.action.onAuthenticated(isAuthenticated);
    }

    /**
     * Any result for REQUEST_OAUTH clears the pending flag and first reports unauthenticated. Only
     * RESULT_OK reconnects, and only when the client is neither connecting nor connected;
     * onConnected then reports true.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            setAuthenticated(false);
            if (resultCode == Activity.RESULT_OK) {
                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    this.connect();
                }
            }
        }
    }

    public void onConnected(Bundle bundle) {
        Log.i(TAG, "Connected!!!");
        setAuthenticated(true);

        // Only fetch when the user allows it and the fetch timer says a fetch is due.
        DataManager dm = ThiApplication.getInstance().getDataManager();
        // The timer is built from the last saved fetch time, which the subscriber's onCompleted
        // updates after a successful upload.
        GoogleFitFetchTimer timer = new GoogleFitFetchTimer(dm.getGoogleFitFetchTime());
        boolean userAllowsGoogleFitFetching = dm.isGoogleFitAuthenticationEnabled();

        if (userAllowsGoogleFitFetching && timer.shouldFetch()) {
            DataReadRequest readRequest = buildGoogleFitRequest();

            fetchGoogleFitData(readRequest);
        }
    }


    /**
     * Covers the seven days before today and today up to now, one bucket per calendar day: the
     * buckets start at midnight, so the last one is today's partial day.
     */
    private DataReadRequest buildGoogleFitRequest() {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // The end time is taken before the calendar is cut back to midnight, so the range ends at
        // the current moment.
        long endTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Example: at Wednesday 15:30 the start becomes the previous Wednesday at 00:00, which
        // gives eight day buckets, the last one ending at 15:30.
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        long startTime = cal.getTimeInMillis();


        return new DataReadRequest.Builder()
                .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }


    private void fetchGoogleFitData(DataReadRequest readRequest) {
        // The readDataAsync step blocks on the history read, and the flatMaps flatten the buckets,
        // then their data sets, then their data points. Every point converted within a 10-second
        // window is gathered into one list, and each list becomes one blocking sendFitnessData
        // call.
        Observable.just(readRequest)
                .map(readDataAsync)
                .map(new Func1<DataReadResult, List<Bucket>>() {
                    @Override
                    public List<Bucket> call(DataReadResult dataReadResult) {
                        return dataReadResult.getBuckets();
                    }
                })
                .flatMap(new Func1<List<Bucket>, Observable<Bucket>>() {
                    @Override
                    public Observable<Bucket> call(List<Bucket> buckets) {
                        return Observable.from(buckets);
                    }
                })
                .flatMap(new Func1<Bucket, Observable<DataSet>>() {
                    @Override
                    public Observable<DataSet> call(Bucket bucket) {
                        return Observable.from(bucket.getDataSets());
                    }
                })
                .flatMap(new Func1<DataSet, Observable<DataPoint>>() {
                    @Override
                    public Observable<DataPoint> call(DataSet dataSet) {
                        return Observable.from(dataSet.getDataPoints());
                    }
                })
                .map(DATA_POINT_TO_GOOGLE_FIT_DATA)
                .map(new Func1<GoogleFitData, GoogleFitData>() {
                    @Override
                    public GoogleFitData call(GoogleFitData googleFitData) {
                        googleFitData.setPersonId(GoogleFitManager.this.personId);
                        return googleFitData;
                    }
                })
                .buffer(10, TimeUnit.SECONDS)
                .map(new Func1<List<GoogleFitData>, FitnessData.Response>() {
                    @Override
                    public FitnessData.Response call(List<GoogleFitData> googleFitDataList) {
                        FitnessData.Request request = new FitnessData.Request(googleFitDataList);
                        return ThiApi.getInstance().getApi().sendFitnessData(request);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FitnessData.Response>() {

                    @Override
                    public void onCompleted() {
                        // The time is saved only on completion; after an error it stays unchanged,
                        // so the timer can allow a retry on the next connection.
                        ThiApplication.getInstance().getDataManager().setGoogleFitFetchTime(System.currentTimeMillis());
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        Crashlytics.logException(e);
                    }

                    // Server responses are not inspected; only completion or an error matters.
                    @Override
                    public void onNext(FitnessData.Response response) {
                    }
                });
    }

    /**
     * await() blocks until the history read finishes, so this must run off the main thread; the
     * pipeline's subscribeOn(Schedulers.io()) places it on an io thread.
     */
    private Func1<DataReadRequest, DataReadResult> readDataAsync = new Func1<DataReadRequest, DataReadResult>() {
        @Override
        public DataReadResult call(DataReadRequest readRequest) {
            return Fitness.HistoryApi.readData(mClient, readRequest).await();
        }
    };

    /**
     * Every suspension cause goes to onConnectionLost, which only logs.
     */
    public void onConnectionSuspended(int cause) {
        switch (cause) {
            default:
                onConnectionLost();
        }
    }


    private void onConnectionLost() {
        Log.i(TAG, "Connection lost.  Cause: Network Lost.");
    }

    private void onDisconnected() {
        Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
    }

    /**
     * A failure with no resolution reports unauthenticated and shows the Play services error
     * dialog. A failure with a resolution is stored once while none is pending.
     */
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed. Cause: " + result.toString());

        if (!result.hasResolution()) {
            onConnectionFailedNoResolution(result);
            return;
        }

        if (!authInProgress) {
            onConnectionFailedAuth(result);
        }
    }

    /**
     * Reports the state as unauthenticated. A null activity makes the dialog call throw
     * NullPointerException, which is logged rather than thrown.
     */
    private void onConnectionFailedNoResolution(ConnectionResult result) {
        setAuthenticated(false);
        try {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
                    this.mActivityReference.get(), 0).show();
        } catch (NullPointerException e) {
            Log.d(TAG, "Null pointer");
        }
    }

    /**
     * Only stores the result; the consent screen appears only when resolveAuthentication is
     * called.
     */
    private void onConnectionFailedAuth(ConnectionResult result) {
        Log.i(TAG, "Attempting to resolve failed connection");
        this.authInProgress = true;
        setAuthenticated(false);
        this.authResult = result;
    }


    /**
     * Starts the consent screen from the stored failure, and its result comes back to
     * onActivityResult under REQUEST_OAUTH. If no failure has been stored or the activity is gone,
     * the NullPointerException this raises is logged.
     */
    public void resolveAuthentication() {
        try {
            this.authResult.startResolutionForResult(this.mActivityReference.get(), REQUEST_OAUTH);
        } catch (IntentSender.SendIntentException e) {
            // No resolution runs, so a later failure may store a new one.
            authInProgress = false;
            Log.e(TAG,
                    "Exception while starting resolution activity", e);
        } catch (NullPointerException e) {
            Log.d(TAG, "Null pointer");
        }
    }


    /**
     * Converts one aggregated data point into a GoogleFitData dated yyyy-MM-dd in the default time
     * zone from the point's timestamp. Of the data type's fields, only the one named steps is
     * copied.
     */
    private final static Func1<DataPoint, GoogleFitData> DATA_POINT_TO_GOOGLE_FIT_DATA = new Func1<DataPoint, GoogleFitData>() {
        // SimpleDateFormat is not thread-safe, and this single instance is shared by every manager
        // through the static field, so concurrent fetches take turns in call.
        private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public synchronized GoogleFitData call(DataPoint dp) {

            GoogleFitData googleFitData = new GoogleFitData();
            googleFitData.setDate(DATE_FORMAT.format(new Date(dp.getTimestamp(TimeUnit.MILLISECONDS))));
            for (Field field : dp.getDataType().getFields()) {
                updateGoogleFitData(googleFitData, dp, field);
            }

            return googleFitData;
        }

        public void updateGoogleFitData(GoogleFitData googleFitData, DataPoint dp, Field field) {
            // Fields with any other name are skipped, so a point without a steps field yields an
            // object with only its date set.
            if (field.getName().equals("steps")) {
                updateSteps(googleFitData, dp, field);
            }
        }

        private void updateSteps(GoogleFitData googleFitData, DataPoint dp, Field field) {
            Value value = dp.getValue(field);
            int steps = value.asInt();
            googleFitData.setSteps(steps);
        }
    };


}
