/*
 * Runs the settings activity for the input method: a list of page names where picking one swaps
 * the content view to that page. When launched with a "Type" extra it opens that page directly,
 * and leaving the page closes the activity instead of returning to the list. The purchase entry
 * builds a billing client, connects, and checks existing purchases. Purchased items are consumed
 * and recorded in shared preferences; if nothing is purchased, it looks up the "fullmode" item and
 * starts the billing flow. Both setContentView overrides record the shown view and reset the list,
 * which the back and default handlers rely on.
 */
package jp.solnono.realcodescan.keyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import jp.solnono.realcodescan.BarcodeReaderView;

import unnamed.ImeSettings;
import unnamed.BarcodeSettingDialog;
import unnamed.BaseActivity;
import unnamed.BillingClient;
import unnamed.BillingClientStateListener;
import unnamed.BillingFlowParams;
import unnamed.BillingResult;
import unnamed.ConsumeParams;
import unnamed.ConsumeResponseListener;
import unnamed.OcrSettingView;
import unnamed.PurchasesUpdatedListener;
import unnamed.ScanResultDialog;
import unnamed.ScanSettingsView;
import unnamed.SkuDetailsParams;
import unnamed.SkuDetailsResponseListener;

public class ImePreferences extends BaseActivity implements GUISetting.SettingListener {
    /**
     * Last view passed to setContentView(View), or null after the resource-id version.
     * onBackPressed compares it with settingsView, and onDefault casts it to GUISetting.
     */
    public View currentView;
    public View settingsView;
    /**
     * Created only when the purchase entry is chosen; queryPurchases dereferences it, so that
     * method must not run before it exists.
     */
    public BillingClient billingClient;
    /**
     * True when opened without a "Type" extra; it decides whether leaving a page returns to the
     * list or finishes the activity.
     */
    public boolean topLevel;
    public ListView settingList;

    public interface QueryCallback {
        public void onComplete();
    }

    /**
     * Pages are chosen by comparing against the localized label strings; a string that matches
     * none changes nothing, so a "Type" extra must carry the exact label text.
     */
    public final void selectSetting(String selectedString) {
        if (selectedString.equals(getResources().getString(R.string.setting_ocr))) {
            OcrSettingView d = new OcrSettingView(this);
            d.setInterface(new OcrSettingView.ConfirmListener() {
                @Override
                public void onConfirm() {
                    returnToMenu();
                }

                @Override
                public void onCancel() {
                    returnToMenu();
                }
            });
            setTitle("OCR Settings");
            setContentView(d);
        } else if (selectedString.equals(getResources().getString(R.string.setting_barcode))) {
            BarcodeSettingDialog d = new BarcodeSettingDialog(this);
            d.setInterface(new BarcodeSettingDialog.BarcodeSettingListener() {
                @Override
                public void onConfirm() {
                    returnToMenu();
                }

                @Override
                public void onCancel() {
                    returnToMenu();
                }
            });
            setTitle("Barcode Settings");
            setContentView(d);
        } else if (selectedString.equals(getResources().getString(R.string.setting_camera))) {
            ScanSettingsView d = new ScanSettingsView(this);
            d.setZoomEnabled(true);
            // The settings callbacks are left empty; only the close listener below leads back to
            // the menu.
            d.setInterface(new ScanResultDialog.SettingsListener() {
                @Override
                public void onHeightChanged() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onConfirm() {

                }

                @Override
                public void onRefresh() {

                }
            });
            d.setOnCloseListener(new ScanSettingsView.OnCloseListener() {
                @Override
                public void onClose() {
                    returnToMenu();
                }
            });
            setTitle("Camera Settings");
            setContentView(d);
        } else if (selectedString.equals(getResources().getString(R.string.setting_gui))) {
            // Inflated with no parent and shown through the overridden setContentView, so
            // currentView holds it while the page is visible; no title is set, so the previous
            // title stays.
            GUISetting d = (GUISetting) View.inflate(this, R.layout.gui_setting, null);
            d.setInterface(this);
            setContentView(d);
        } else if (selectedString.equals(getResources().getString(R.string.setting_purchase))) {
            // The list is shown first, and the purchase flow then runs over it.
            setContentView(settingsView);
            if (ImeSettings.isPurchased(ImePreferences.this)) {
                Toast.makeText(ImePreferences.this, R.string.message_purchased, Toast.LENGTH_SHORT).show();
            } else {
                PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
                        // After a purchase update, existing purchases are re-queried only when the
                        // response code is 0; the completion callback does nothing further.
                        if (result.getResponseCode() == 0) {
                            queryPurchases(new QueryCallback() {
                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                };
                BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(ImePreferences.this);
                billingClientBuilder.setListener(purchasesUpdatedListener);
                billingClientBuilder.enablePendingPurchases();
                billingClient = billingClientBuilder.build();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        // Purchases are queried whatever the setup result was; the setup code is
                        // only checked afterwards to decide whether to look up the item.
                        queryPurchases(new QueryCallback() {
                            @Override
                            public void onComplete() {
                                // If consuming a purchase already recorded one, only the purchased
                                // message is shown and no new billing flow starts.
                                if (ImeSettings.isPurchased(ImePreferences.this)) {
                                    Toast.makeText(ImePreferences.this, R.string.message_purchased, Toast.LENGTH_SHORT).show();
                                } else if (result.getResponseCode() == 0) {
                                    // Only the single in-app item "fullmode" is requested.
                                    List<String> skuList = new ArrayList<>();
                                    skuList.add("fullmode");
                                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                    params.setSkusList(skuList);
                                    params.setType("inapp");
                                    SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                                            if (result.getResponseCode() == 0 && skuDetailsList != null) {
                                                // A billing flow is launched for each returned item,
                                                // and a caution toast is shown after each launch.
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    String sku = skuDetails.d();
                                                    String price = skuDetails.c();
                                                    String priOri = skuDetails.b();
                                                    BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
                                                    billingFlowParamsBuilder.setSkuDetails(skuDetails);
                                                    BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
                                                    BillingResult billingResult = billingClient.launchBillingFlow(ImePreferences.this, billingFlowParams);
                                                    Toast.makeText(ImePreferences.this, R.string.purchase_caution, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    };
                                    billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            }
        }
    }

    /**
     * Reads in-app purchases from the client, then consumes each one whose state is PURCHASED. For
     * those, the callback runs from each consume response, so two purchased items give two calls.
     * When none are purchased, including a null list, the callback runs once at the end. Pending
     * purchases only show a toast and do not delay the callback.
     */
    public final void queryPurchases(final QueryCallback callback) {
        List<Purchase> list = billingClient.queryPurchases("inapp").getPurchasesList();
        boolean completed = true;
        if (list != null) {
            for (final Purchase p : list) {
                if (p.b() == Purchase.PurchaseState.PURCHASED) {
                    String purchaseToken = p.d();
                    ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
                    consumeBuilder.setPurchaseToken(purchaseToken);
                    ConsumeParams consumeParams = consumeBuilder.build();
                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @SuppressLint("ApplySharedPref")
                        @Override
                        public void onConsumeResponse(BillingResult result, String s) {
                            // Record the purchase locally for this device
                            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            // The device id bytes are Base64 encoded with flags 0 before being
                            // stored.
                            String encodedAndroidId = Base64.encodeToString(androidId.getBytes(), 0);
                            SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE).edit();
                            editor.putString("NLSJAKM", encodedAndroidId);
                            // Concatenation with an empty string turns whatever p.c() returns into
                            // a string.
                            String id = p.c() + "";
                            editor.putString("NLSSDFV", id);
                            // commit writes synchronously, so both entries are stored before the
                            // callback below runs.
                            editor.commit();
                            Toast.makeText(ImePreferences.this, R.string.purchase_complete, Toast.LENGTH_SHORT).show();
                            // This runs whatever the consume result code was.
                            callback.onComplete();
                        }
                    });
                    // Marks that completion is reported by a consume response, so the final direct
                    // callback is skipped.
                    completed = false;
                } else if (p.b() == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(ImePreferences.this, R.string.purchase_pending, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (completed) {
            callback.onComplete();
        }
    }

    @Override
    public void onOk() {
        returnToMenu();
    }

    @Override
    public void onDefault() {
        // A new ImeSettings is saved as the stored settings, and the page is then reloaded. This
        // only reaches the cast when the GUI page is current, since that page is the only one that
        // calls onDefault.
        ImeSettings settings = new ImeSettings();
        settings.save(ImePreferences.this);
        GUISetting guiSetting = (GUISetting) currentView;
        if (guiSetting != null) {
            guiSetting.loadSettings();
        }
    }


    /**
     * When opened straight to a page through the "Type" extra, there is no list to return to, so
     * the activity finishes instead.
     */
    public final void returnToMenu() {
        if (topLevel) {
            setContentView(settingsView);
            setTitle(getResources().getText(R.string.action_settings));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On the list, or when opened straight to a page, back behaves normally; on any other page
        // it returns to the list.
        if (currentView == settingsView || !topLevel) {
            super.onBackPressed();
        } else {
            returnToMenu();
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra carries a page label that is passed unchanged to selectSetting.
        String requestedSetting = getIntent().getStringExtra("Type");

        BarcodeReaderView.saveCompositeEnable(this, false);
        BarcodeReaderView.saveDicSelectEnable(this, true);
        BarcodeReaderView.saveDicSelectSPEnable(this, false);
        BarcodeReaderView.saveCameraEnable(this, false);

        // Inflated once with no parent and reused each time the list is shown again.
        settingsView = getLayoutInflater().inflate(R.layout.setting, null);
        View btnClose = settingsView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // This must be assigned before any setContentView call, because both overrides call
        // settingList.setSelection.
        settingList = settingsView.findViewById(R.id.mSettingList);

        List<String> stringArray = new ArrayList<>();
        stringArray.add(getResources().getString(R.string.setting_gui));
        stringArray.add(getResources().getString(R.string.setting_ocr));
        stringArray.add(getResources().getString(R.string.setting_barcode));
        stringArray.add(getResources().getString(R.string.setting_camera));

        stringArray.add(getResources().getString(R.string.setting_purchase));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stringArray);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectSetting((String) parent.getItemAtPosition(position));
            }
        });

        // topLevel is set before selectSetting runs, so the page's close callbacks choose the
        // right path.
        topLevel = true;
        if (requestedSetting != null) {
            topLevel = false;
            selectSetting(requestedSetting);
        } else {
            setContentView(settingsView);
        }

        // On API 23 and later, camera permission is requested at runtime when it is not granted;
        // the number is only the request code returned with the result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {// Android M or higher
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        10459723);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only if the purchase entry was opened during this activity's life.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records the view so back and default handling know the current page, then scrolls the list
     * back to its first row.
     */
    @Override
    public void setContentView(View v) {
        currentView = v;
        super.setContentView(v);
        settingList.setSelection(0);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clears currentView, so a later onDefault cast sees null and skips the reload.
        currentView = null;
        super.setContentView(layoutResID);
        settingList.setSelection(0);
    }
}
