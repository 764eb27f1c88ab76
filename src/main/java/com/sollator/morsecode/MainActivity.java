/*
 * Hosts a loading fragment in R.id.mainView and swaps in the main fragment once every raw sound
 * has finished loading into a SoundPool, then serves sound lookup, duration and playback to the
 * rest of the app through three arrays that share one index. It binds the in-app billing service
 * and builds a Google Play Games client, sending purchase results from onActivityResult back to a
 * stored callback and unlocking level pairs by comparing preference values with values derived
 * from salt pairs. Back navigation first pops the main fragment's child back stack, then the
 * activity's own stack, then needs a second press within three seconds to exit. A flashlight's
 * camera is opened in onResume and released in onPause, and Facebook share results arrive through
 * a callback manager.
 */
package com.sollator.morsecode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Upper limit on how many sounds the pool can play at the same time; further play calls beyond
     * this must compete for a stream.
     */
    private static final int MAX_STREAMS = 10;
    public SoundPool soundPool;

    /**
     * resIds, soundIDs and durations are parallel: index i in each refers to the same raw
     * resource, with resIds holding the R.raw id, soundIDs the SoundPool sample id and durations
     * the length in milliseconds.
     */
    private int[] resIds;
    private int[] soundIDs;
    private int[] durations;
    private int numberOfSounds;
    /**
     * Counts SoundPool load completions; it is reset to zero in onCreate and compared against
     * numberOfSounds to decide when loading is done.
     */
    private int loadedSoundsCounter;

    /**
     * Time of the last back press that showed the exit warning; it starts at 0, so the first press
     * at the root always shows the warning.
     */
    private long timeStamp;
    private static final int CLOSE_WARNING_TIME = 3 * 1000;

    /**
     * Request codes kept distinct from each other and from the purchase code 1001 so
     * onActivityResult can tell the flows apart.
     */
    private static final int REQUEST_ACHIEVEMENTS = 10001;
    private static final int REQUEST_LEADERBOARD = 10002;
    private static final int RC_SIGN_IN = 9001;

    /**
     * Achievement identifiers, public so that other classes can pass them to unlockAchievment.
     */
    public static final String ACHIEVEMENT_FIRST_TRY = "YOUR_ACHIEVEMENT_FIRST_TRY_ID";
    public static final String ACHIEVEMENT_FEW_LETTERS = "YOUR_ACHIEVEMENT_FEW_LETTERS_ID";
    public static final String ACHIEVEMENT_1ST_LEVEL = "YOUR_ACHIEVEMENT_1ST_LEVEL_ID";
    public static final String ACHIEVEMENT_BEAT_1_2_3 = "YOUR_ACHIEVEMENT_BEAT_1_2_3_ID";
    public static final String ACHIEVEMENT_BEAT_4_5_6 = "YOUR_ACHIEVEMENT_BEAT_4_5_6_ID";
    public static final String ACHIEVEMENT_BEAT_7_8 = "YOUR_ACHIEVEMENT_BEAT_7_8_ID";
    public static final String ACHIEVEMENT_BEAT_ALL = "YOUR_ACHIEVEMENT_BEAT_ALL_ID";
    public static final String ACHIEVEMENT_BEAT_ALL_MEDIUM = "YOUR_ACHIEVEMENT_BEAT_ALL_MEDIUM_ID";
    public static final String ACHIEVEMENT_BEAT_ALL_HARD = "YOUR_ACHIEVEMENT_BEAT_ALL_HARD_ID";

    public static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    public static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";

    public static final int MY_PERMISSION_CAMERA = 105; // a permission request code must fit in 8 bits

    /**
     * Salt pairs handed to Utils.getDeviceId; each pair yields the value that must match the
     * stored preference for one unlock key.
     */
    public static final String UNLOCK_ALL_SALT0 = "YOUR_UNLOCK_ALL_SALT0";
    public static final String UNLOCK_ALL_SALT1 = "YOUR_UNLOCK_ALL_SALT1";
    public static final String UNLOCK_34_SALT0 = "YOUR_UNLOCK_34_SALT0";
    public static final String UNLOCK_34_SALT1 = "YOUR_UNLOCK_34_SALT1";
    public static final String UNLOCK_56_SALT0 = "YOUR_UNLOCK_56_SALT0";
    public static final String UNLOCK_56_SALT1 = "YOUR_UNLOCK_56_SALT1";
    public static final String UNLOCK_78_SALT0 = "YOUR_UNLOCK_78_SALT0";
    public static final String UNLOCK_78_SALT1 = "YOUR_UNLOCK_78_SALT1";

    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;
    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;
    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;
    // Set to true to automatically start the sign in flow when the Activity starts.
    private boolean mAutoStartSignInFlow = true;

    /**
     * Set when the billing service binds and cleared when it disconnects; every billing method
     * checks it for null and reports failure instead of calling it.
     */
    IInAppBillingService mService;

    /**
     * Holds the callback from the latest makePurchase so that onActivityResult can deliver the
     * purchase outcome to it.
     */
    public PurchaseCallback callback;

    /**
     * The product ids queried for prices; getProductPrices also uses it to drop any returned
     * product that is not in this list.
     */
    public static final ArrayList<String> skuList = new ArrayList<String>(Arrays.asList(
            "unlock_all", "unlock_34", "unlock_56", "unlock_78"
    ));

    /**
     * Created on the first price query and cleared on later ones, so every price callback is
     * handed this same list instance.
     */
    ArrayList<Pair<String, String>> prices;
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    public Flashlight flashlight;

    /**
     * When true, every isUnlocked check returns true without reading preferences.
     */
    public boolean allUnlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The counter must start at zero because the load listener compares it directly against
        // the number of sounds.
        loadedSoundsCounter = 0;

        // Shows the loading screen first; the main fragment replaces it only after all sounds
        // report loaded.
        showLoadingFragment();

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; mService stays null until mServiceConn's
        // onServiceConnected runs, asynchronously.
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

        // Marking sign-in as clicked before connecting means the first connection failure goes
        // straight to resolution in onConnectionFailed.
        mSignInClicked = true;
        mGoogleApiClient.connect();

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        // Share results come back through onActivityResult, which hands them to callbackManager in
        // its final branch.
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.d(TAG, "[FACEBOOK] onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        Log.w(TAG, "[FACEBOOK] onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "[FACEBOOK] onError: " + error.getMessage());
                    }
                });
    }

    /**
     * Measures every sound's length first, then queues all loads; completion is reported
     * asynchronously through the load listener, which triggers the switch to the main fragment.
     */
    public void loadSounds() {
        // Routes the hardware volume keys to the music stream, the same stream the pool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        resIds = listRaw();
        numberOfSounds = resIds.length;
        soundIDs = new int[numberOfSounds];
        durations = new int[numberOfSounds];

        // SoundPool does not report durations, so each resource is briefly opened in a MediaPlayer
        // to read its length in milliseconds and then released.
        for (int i = 0; i < resIds.length; i++) {
            MediaPlayer mp = MediaPlayer.create(this, resIds[i]);
            int duration = mp.getDuration();
            durations[i] = duration;
            mp.release();
        }

        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Counts every completion, whatever the status value, so a failed load still
                // counts towards the total.
                loadedSoundsCounter++;
                Log.d(TAG, "Sample loaded: " + sampleId);
                // For example, with 40 sounds the main fragment is shown on the 40th completion
                // callback.
                if (loadedSoundsCounter >= numberOfSounds) {
                    showMainFragment();
                }
            }
        });

        for (int i = 0; i < numberOfSounds; i++) {
            try {
                // The sample id is stored at the same index as its resource id, so getSoundById's
                // index also selects the right sample.
                soundIDs[i] = soundPool.load(this, resIds[i], 1);
            } catch (Exception e) {
                Log.e(TAG, "Got exception: " + e.getMessage());
            }
        }
    }

    public void showLoadingFragment() {
        LoadingFragment lf = new LoadingFragment();
        // State-loss commits allow the swap even when it is triggered from a callback after the
        // activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, lf, "loading").commitAllowingStateLoss();
    }

    public void showMainFragment() {
        // The shop menu item is revealed only while the unlock-all purchase has not been verified.
        if (!isUnlocked1()) {
            myMenu.findItem(R.id.action_shop).setVisible(true);
        }
        MainFragment mf = new MainFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, mf, "main").commitAllowingStateLoss();
    }

    /**
     * Collects every R.raw resource id by reflection, skipping names that belong to bundled
     * libraries rather than to the app's sounds.
     */
    public int[] listRaw() {
        Field[] fields = R.raw.class.getFields();

        ArrayList<Integer> idsList = new ArrayList<>();

        for (int count = 0; count < fields.length; count++) {
            Log.i(TAG, "Raw Asset: " + fields[count].getName());
            try {
                if (fields[count].getName().equals("mraid")
                        || fields[count].getName().startsWith("gtm_")
                        || fields[count].getName().startsWith("consumer_onesignal_keep")) {
                    continue;
                }
                // R.raw fields are static, so the argument to getInt is ignored and the field's
                // resource id is read.
                idsList.add(fields[count].getInt(fields[count]));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        int[] ids = new int[idsList.size()];
        for (int i = 0; i < idsList.size(); i++) {
            ids[i] = idsList.get(i);
        }

        return ids;
    }

    /**
     * Linear search that maps a resource id to its position in the parallel arrays; for resIds {a,
     * b, c} and id b it returns 1, and it returns -1 for a missing or non-positive id.
     */
    public int getSoundById(int id) {
        if (id > 0) {
            int ret = -1;
            for (int i = 0; i < resIds.length; i++) {
                if (resIds[i] == id) {
                    ret = i;
                    break;
                }
            }
            return ret;
        } else {
            return -1;
        }
    }

    public void playSound(int id) {
        int index = getSoundById(id);
        if (index == -1) {
            Log.e(TAG, "Could not find resource with id: " + id);
        } else {
            AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            float actualVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback to the current music volume; for example a stream volume of 5 out of
            // a maximum of 15 gives about 0.33 for both channels.
            float volume = actualVolume / maxVolume;
            // Guards against an index beyond the sample array; play uses priority 1, no loop and
            // normal rate.
            if (index < soundIDs.length) {
                Log.i(TAG, "Playing sound: " + soundIDs[index] + " with volume: " + volume);
                soundPool.play(soundIDs[index], volume, volume, 1, 0, 1.0f);
            }
        }
    }

    /**
     * Looks the name up as a lowercase raw resource, so "A" and "a" both find raw resource a;
     * getIdentifier returns 0 when nothing matches, which is mapped to -1.
     */
    public int getSoundByName(String name) {
        int resId = getResources().getIdentifier(name.toLowerCase(), "raw", getPackageName());
        if (resId <= 0) {
            resId = -1;
        }
        return resId;
    }

    /**
     * Name lookup as in getSoundByName, followed by the stored duration; both an unknown name and
     * a resource not in resIds give -1.
     */
    public int getSoundLengthByName(String name) {
        int resId = getResources().getIdentifier(name.toLowerCase(), "raw", getPackageName());
        if (resId <= 0) {
            return -1;
        } else {
            return getSoundLengthById(resId);
        }
    }

    /**
     * Returns the length in milliseconds that loadSounds measured, or -1 when the id is not among
     * the loaded resources.
     */
    public int getSoundLengthById(int resId) {
        int ret = -1;

        int index = getSoundById(resId);
        if (index == -1) {
            Log.e(TAG, "Could not find resource with id: " + resId);
        } else {
            ret = durations[index];
        }

        return ret;
    }

    /**
     * Shows the Up arrow only while the main fragment has child fragments on its own back stack,
     * such as the shop.
     */
    public void updateBackButton() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("main");
        if (mainFragment != null) {
            MainFragment mf = (MainFragment) mainFragment;
            if (mf.getChildFragmentManager().getBackStackEntryCount() > 0) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                return;
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Pops one child entry and refreshes the Up arrow; returns false when there is no main
     * fragment or its child stack is empty, so callers can fall back to other handling.
     */
    public boolean handleChildBackStack() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("main");
        if (mainFragment != null) {
            MainFragment mf = (MainFragment) mainFragment;
            if (mf.getChildFragmentManager().getBackStackEntryCount() > 0) {
                mf.getChildFragmentManager().popBackStackImmediate();
                updateBackButton();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_shop:
                showShop();
                return true;
            // The Up arrow pops the child back stack, the same first step that the hardware back
            // button takes.
            case android.R.id.home:
                handleChildBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Child fragments are popped before anything else, so back closes the shop before it
        // considers leaving the app.
        if (handleChildBackStack()) {
            return;
        }

        if (fm.getBackStackEntryCount() == 0) {
            long timeNow = System.currentTimeMillis();

            // A second press within 3000 ms of the warning exits; for example presses at t=10000
            // and t=12500 exit, while a second press at t=14000 shows the warning again and resets
            // the timestamp.
            if (timeNow - timeStamp <= CLOSE_WARNING_TIME) {
                super.onBackPressed();
            } else {
                String warningMsg = getResources().getString(R.string.exit_warning);
                Toast.makeText(this, warningMsg, Toast.LENGTH_LONG).show();
                timeStamp = System.currentTimeMillis();
            }
        } else {
            // Clears the activity's whole back stack in one step instead of popping a single
            // entry.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Set when the options menu is inflated; showMainFragment and isLevelLocked read it to change
     * the shop item's visibility.
     */
    Menu myMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_menu, menu);
        myMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public void showShop() {
        Fragment frag = new ShopFragment();

        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("main");
        if (mainFragment != null) {
            MainFragment mf = (MainFragment) mainFragment;

            FragmentManager fm = mf.getChildFragmentManager();

            // Adds the shop only if no fragment tagged shop is present, so repeated taps do not
            // stack copies.
            Fragment f = fm.findFragmentByTag("shop");
            if (f == null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.mainLayout, frag, "shop");
                ft.addToBackStack(null);
                ft.commit();
                // Runs the commit now so the child back stack count is already updated when
                // updateBackButton reads it.
                fm.executePendingTransactions();
                updateBackButton();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 is the request code makePurchase uses to start the purchase flow; a null
        // result intent falls through to the later branches.
        if (requestCode == 1001 && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            // Both response codes 0 and 7 are treated as success, and the product id and developer
            // payload are read from the purchase JSON.
            if (resultCode == RESULT_OK && (responseCode == 0 || responseCode == 7)) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    String token = jo.getString("developerPayload");
                    if (callback != null) {
                        callback.purchasedItem(sku, token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.purchaseCancelled();
                    }
                }
            } else {
                if (callback != null) {
                    callback.purchaseCancelled();
                }
            }
        } else if (requestCode == RC_SIGN_IN) {
            Log.d(getClass().getSimpleName(), "onActivityResult with requestCode == RC_SIGN_IN, resultCode="
                    + resultCode + ", intent = " + data);
            // Both flags are cleared so a later failure is not ignored as already being resolved.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // If the error resolution was successful we should continue
                // processing errors.
                mGoogleApiClient.connect();
            } else {
                // It is not possible to resolve the error using resolution.
                // Stop processing errors.
                Log.e(getClass().getSimpleName(), "Sign in error!");
            }
        } else {
            // All other codes, including the achievements and leaderboard screens, are passed on
            // to the Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports failure through purchaseCancelled when the service is not bound, the remote call
     * fails, no buy intent is returned or it cannot be started; otherwise the result arrives later
     * in onActivityResult under code 1001.
     */
    public void makePurchase(final String sku, final String payload, final PurchaseCallback callback) {
        if (mService != null) {
            this.callback = callback;
            try {
                // The payload is sent as the developer payload and is handed back as the token in
                // onActivityResult.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                        sku, "inapp", payload);
                int RESPONSE_CODE = buyIntentBundle.getInt("RESPONSE_CODE");
                System.out.println("RESPONSE_CODE: " + RESPONSE_CODE);
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                try {
                    if (pendingIntent == null) {
                        callback.purchaseCancelled();
                    } else {
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), 0, 0, 0);
                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    callback.purchaseCancelled();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callback.purchaseCancelled();
            }
        } else {
            callback.purchaseCancelled();
        }
    }

    /**
     * On response code 0 it passes the owned product ids to the callback; when the service is
     * missing or the call throws it calls checkingFailed, and for any other response code it calls
     * neither method.
     */
    public void checkPurchases(CheckPurchasesCallback checkPurchasesCallback) {
        if (mService != null) {
            try {
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                    checkPurchasesCallback.purchasesList(ownedSkus);
                }
            } catch (Exception e) {
                checkPurchasesCallback.checkingFailed();
                e.printStackTrace();
            }
        } else {
            checkPurchasesCallback.checkingFailed();
        }
    }

    /**
     * Queries details for every product in skuList and hands back pairs of product id and price
     * string, calling checkingFailed when the service is missing, the response is nonzero or any
     * JSON or remote error occurs.
     */
    public void getProductPrices(GetPricesCallback pricesCallback) {
        if (mService != null) {
            try {
                if (prices == null) {
                    prices = new ArrayList<>();
                } else {
                    prices.clear();
                }

                Bundle bundleQS = new Bundle();
                bundleQS.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", bundleQS);

                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        Log.i("product", sku + " -> " + price);
                        if (skuList.contains(sku)) {
                            prices.add(new Pair<>(sku, price));
                        }
                    }

                    pricesCallback.pricesList(prices);
                } else {
                    pricesCallback.checkingFailed();
                }
            } catch (Exception e) {
                pricesCallback.checkingFailed();
                e.printStackTrace();
            }
        } else {
            pricesCallback.checkingFailed();
        }
    }

    /**
     * Keeps mService in step with the binding, so billing calls made before the bind completes or
     * after a disconnect see null.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Score submission and achievement unlocks are skipped, with only a log entry, unless the
     * client is connected at the time of the call.
     */
    public void sendTotalPoints(int points) {
        if (mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, LEADERBOARD_ID, points);
            Log.d(getClass().getSimpleName(), "submitScore done!");
        } else {
            Log.e(getClass().getSimpleName(), "submitScore failed, not connected!");
        }
    }

    public void unlockAchievment(String achievmentId) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, achievmentId);
            Log.d(getClass().getSimpleName(), "unlockAchievment done!");
        } else {
            Log.e(getClass().getSimpleName(), "unlockAchievment failed, not connected!");
        }
    }

    /**
     * Unlike the submit methods, the two display methods also show an alert to the user when the
     * client is not connected.
     */
    public void showAchievments() {
        if (mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                    REQUEST_ACHIEVEMENTS);
            Log.d(getClass().getSimpleName(), "showAchievments done!");
        } else {
            Log.e(getClass().getSimpleName(), "showAchievments failed, not connected!");
            showNotConnectedAlert();
        }
    }

    public void showLeaderboard() {
        if (mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
                    LEADERBOARD_ID), REQUEST_LEADERBOARD);
            Log.d(getClass().getSimpleName(), "showLeaderboard done!");
        } else {
            Log.e(getClass().getSimpleName(), "showLeaderboard failed, not connected!");
            showNotConnectedAlert();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start and disconnects in onStop, so the client is connected only while
        // the activity is visible.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(getClass().getSimpleName(), "onConnected() called. Sign in successful!");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(getClass().getSimpleName(), "onConnectionSuspended() called. Trying to reconnect.");
        // Reconnects right away; no backoff or retry limit is applied.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(getClass().getSimpleName(), "onConnectionFailed() called, result: " + result);

        if (mResolvingConnectionFailure) {
            Log.d(getClass().getSimpleName(), "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Resolution is attempted at most once per flag: the automatic start and the initial click
        // flag are both cleared here, so later failures are only logged until a successful sign-in
        // result reconnects.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;

            Log.w(getClass().getSimpleName(), "resolveConnectionFailure");
            resolveConnectionFailure(this, mGoogleApiClient, result,
                    RC_SIGN_IN, "Sign In failed!");
        }
    }

    /**
     *
     * @param activity My activity.
     * @param client The client attempting to connect to Google Play Games Services.
     * @param result The ConnectionResult object displayed to the user.
     * @param requestCode The request code for the sign-in activity.
     * @param fallbackErrorMessage An error string to log if no error dialog can be shown.
     * @return true if resolution was started, false if there was a problem.
     */
    public boolean resolveConnectionFailure(Activity activity,
                                            GoogleApiClient client, ConnectionResult result, int requestCode,
                                            String fallbackErrorMessage) {

        // A resolvable failure starts the sign-in flow, whose result returns to onActivityResult
        // under requestCode.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, a fresh connection attempt is made and
                // false is returned.
                client.connect();
            }
        } else {
            // not resolvable... so show an error message
            int errorCode = result.getErrorCode();
            // For unresolvable errors the Play services error dialog is shown when one exists for
            // the code, otherwise only the fallback message is logged.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                    activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                Log.e(getClass().getSimpleName(), fallbackErrorMessage);
            }
        }

        return false;
    }

    /**
     * Unlock-all check: true when allUnlocked is set, or when the stored unlock_all preference
     * equals the value Utils.getDeviceId derives from the unlock-all salts; an absent preference
     * reads as an empty string.
     */
    public boolean isUnlocked1() {
        if (allUnlocked) {
            return true;
        } else {
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            String hash1 = Utils.getDeviceId(this, UNLOCK_ALL_SALT0, UNLOCK_ALL_SALT1);
            String savedHash1 = prefs.getString("unlock_all", "");

            return hash1.equals(savedHash1);
        }
    }

    /**
     * The same check for levels 3 and 4, using the unlock_34 preference and its own salt pair.
     */
    public boolean isUnlocked2() {
        if (allUnlocked) {
            return true;
        } else {
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            String hash2 = Utils.getDeviceId(this, UNLOCK_34_SALT0, UNLOCK_34_SALT1);
            String savedHash2 = prefs.getString("unlock_34", "");

            return hash2.equals(savedHash2);
        }
    }

    /**
     * The same check for levels 5 and 6, using the unlock_56 preference.
     */
    public boolean isUnlocked3() {
        if (allUnlocked) {
            return true;
        } else {
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            String hash3 = Utils.getDeviceId(this, UNLOCK_56_SALT0, UNLOCK_56_SALT1);
            String savedHash3 = prefs.getString("unlock_56", "");

            return hash3.equals(savedHash3);
        }
    }

    /**
     * The same check for levels 7 and 8, using the unlock_78 preference.
     */
    public boolean isUnlocked4() {
        if (allUnlocked) {
            return true;
        } else {
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            String hash4 = Utils.getDeviceId(this, UNLOCK_78_SALT0, UNLOCK_78_SALT1);
            String savedHash4 = prefs.getString("unlock_78", "");

            return hash4.equals(savedHash4);
        }
    }

    /**
     * Levels 1 and 2 are always open, and the unlock-all purchase opens every level; for example
     * level 5 is open with only unlock_56, but stays locked with only unlock_34.
     */
    public boolean isLevelLocked(int levelNumber) {
        boolean isLevelLocked = true;
        boolean allowed1 = isUnlocked1();
        boolean allowed2 = isUnlocked2();
        boolean allowed3 = isUnlocked3();
        boolean allowed4 = isUnlocked4();
        if (levelNumber == 1 || levelNumber == 2) {
            isLevelLocked = false;
        } else if (allowed1) {
            // Side effect: confirming the unlock-all purchase hides the shop menu item whenever a
            // level above 2 is checked.
            myMenu.findItem(R.id.action_shop).setVisible(false);
            isLevelLocked = false;
        } else if (allowed2 && (levelNumber == 3 || levelNumber == 4)) {
            isLevelLocked = false;
        } else if (allowed3 && (levelNumber == 5 || levelNumber == 6)) {
            isLevelLocked = false;
        } else if (allowed4 && (levelNumber == 7 || levelNumber == 8)) {
            isLevelLocked = false;
        }

        return isLevelLocked;
    }

    private void showNotConnectedAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Morse code");

        // Setting Dialog Message
        alertDialog.setMessage("You are not connected to Google Play Games.");

        // Setting OK Button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flashlight is created once and kept; only the camera is opened and released across
        // resume and pause.
        if (flashlight == null) {
            flashlight = new Flashlight(this);
        }
        flashlight.openCam();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on every pause frees the camera while the activity is not in the foreground.
        flashlight.releaseCam();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the billing connection made in onCreate; the pool exists only if loadSounds has
        // run, hence the null check.
        unbindService(mServiceConn);
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Camera permission granted: open the camera for the flashlight.
                    if (flashlight != null) {
                        // Retries opening the camera once permission is granted, since the attempt
                        // in onResume may have run without it.
                        flashlight.openCam();
                    }

                }
                return;
            }
        }
    }
}
