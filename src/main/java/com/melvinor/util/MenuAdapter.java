/*
 * Drives a navigation drawer list in which adapter row 0 is a header showing the app icon, name
 * and footer text, and each later row is a menu entry. Each entry's title, icon and action string
 * come from arrays that loadMenuItems builds from AppHelper flags. A click maps the row back to an
 * array index and dispatches on the action string to share or rate helpers, the donation dialog,
 * the premium purchase or the custom-item callback. When billing is enabled, the constructor
 * starts setup and queries owned items, which unlocks premium and consumes leftover donations; the
 * purchase and consume callbacks feed back into the same path. setMenu must be called before
 * premium can be recorded, because recording it hides a menu item.
 */
package com.melvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.melvinor.lib.billing.util.ActivityResultHandler;
import com.melvinor.lib.billing.util.BillingResult;
import com.melvinor.lib.billing.util.Inventory;
import com.melvinor.lib.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {
    /**
     * Held statically and overwritten by each new adapter, so holders and callbacks use whichever
     * activity built the latest instance.
     */
    private static Activity activity;
    /**
     * Receives the index of a chosen custom item; it must be set through setActionListener before
     * a CUSTOM row is clicked.
     */
    private AppHelper.IntCallback actionListener;
    /**
     * Set only by onPremiumPurchased, which also persists it.
     */
    private boolean premium;
    /**
     * Stays null when billing is not enabled or its construction throws; the listeners check for
     * null before using it.
     */
    private ActivityResultHandler billing;
    /**
     * Shown in the header's circle view by onBindViewHolder.
     */
    private int defaultIcon = R.drawable.ic_launcher;

    public class MenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView infoView;
        RelativeLayout headerBg;
        ImageView iconView;
        ImageView circleView;
        TextView nameView;
        int viewType;
        TextView titleView;

        /**
         * Type 1 rows bind only a title and an icon and return early; the header (type 0) finds
         * its views and may pick a random background.
         */
        public MenuHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            if (viewType == 1) {
                this.titleView = (TextView) itemView.findViewById(R.id.rowText);
                this.iconView = (ImageView) itemView.findViewById(R.id.rowIcon);
                this.viewType = 1;
                return;
            }
            this.nameView = (TextView) itemView.findViewById(R.id.name);
            this.infoView = (TextView) itemView.findViewById(R.id.otherInfo);
            this.circleView = (ImageView) itemView.findViewById(R.id.circleView);
            String drawableImgName;
            if (AppHelper.randomHeaderBackground) {
                this.headerBg = (RelativeLayout) itemView.findViewById(R.id.header_bg);
                // nextInt(87) yields 0..86, so the drawable number runs from 1 to 87; a single
                // digit gets a leading zero, so 7 becomes bg_poly_07 while 42 stays bg_poly_42.
                int max = 87;
                int min = 1;
                max = new Random().nextInt(max) + min;
                if (Integer.toString(max).length() < 2) {
                    drawableImgName = "0" + Integer.toString(max);
                } else {
                    drawableImgName = Integer.toString(max);
                }
                this.headerBg.setBackgroundResource(AppHelper.getResourceId(MenuAdapter.activity, "bg_poly_" + drawableImgName, "drawable"));
            }
            this.viewType = 0;
        }

        @Override
        public void onClick(View v) {
            // Adapter position 0 is the header, so one is subtracted to index the arrays; adapter
            // position 3 reads actions[2], and a header click gives -1 and is ignored.
            int position = getPosition() - 1;
            if (position >= 0) {
                String action = MenuAdapter.this.actions[position];
                if (action.equals("SHARE")) {
                    AppHelper.openShareOrRate(MenuAdapter.activity, 1);
                } else if (action.equals("RATE")) {
                    AppHelper.openShareOrRate(MenuAdapter.activity, 2);
                } else if (action.equals("UPDATE")) {
                    AppHelper.openShareOrRate(MenuAdapter.activity, 2);
                } else if (action.equals("OTHER_APP")) {
                    AppHelper.openShareOrRate(MenuAdapter.activity, 3);
                } else if (action.equals("FACEBOOK")) {
                    AppHelper.openShareOrRate(MenuAdapter.activity, 4);
                } else if (action.equals("DONATE")) {
                    MenuAdapter.this.showDonateDialog();
                } else if (action.equals("REMOVE_AD")) {
                    MenuAdapter.this.buyPremium();
                } else if (action.equals("CUSTOM")) {
                    MenuAdapter.this.handleCustomItem(position);
                }
            }
        }
    }

    /**
     * Handles results from both purchase flows: premium is recorded at once, while a donation is
     * consumed straight away so the same amount can be bought again.
     */
    ActivityResultHandler.PurchaseFinishedListener purchaseListener = new ActivityResultHandler.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (MenuAdapter.this.billing != null && !result.isFailure()) {
                if (purchase.getSku().equals("com.melvinor.premium")) {
                    MenuAdapter.this.onPremiumPurchased();
                    // The snackbar's Refresh action recreates the activity so the screen is
                    // rebuilt under the new premium state.
                    AppHelper.showSnackbar(MenuAdapter.activity, "You purchased Premium. Thank You! Please refresh the app.", -12303292, -16711936, "Refresh", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MenuAdapter.activity.recreate();
                        }
                    });
                } else if (purchase.getSku().startsWith("com.melvinor.donation")) {
                    MenuAdapter.this.billing.consumeAsync(purchase, MenuAdapter.this.consumeListener);
                }
            }
        }
    };
    /**
     * Runs after billing setup succeeds; restores premium for a user who already owns it and
     * consumes any donation left unconsumed, so each of the seven amounts stays purchasable.
     */
    ActivityResultHandler.QueryInventoryListener queryListener = new ActivityResultHandler.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (MenuAdapter.this.billing != null && !result.isFailure()) {
                if (inventory.hasPurchase("com.melvinor.premium")) {
                    MenuAdapter.this.onPremiumPurchased();
                }
                Purchase purchase1 = inventory.getPurchase("com.melvinor.donation.1");
                if (purchase1 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase1, MenuAdapter.this.consumeListener);
                }
                Purchase purchase2 = inventory.getPurchase("com.melvinor.donation.2");
                if (purchase2 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase2, MenuAdapter.this.consumeListener);
                }
                Purchase purchase4 = inventory.getPurchase("com.melvinor.donation.5");
                if (purchase4 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase4, MenuAdapter.this.consumeListener);
                }
                Purchase purchase7 = inventory.getPurchase("com.melvinor.donation.10");
                if (purchase7 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase7, MenuAdapter.this.consumeListener);
                }
                Purchase purchase8 = inventory.getPurchase("com.melvinor.donation.20");
                if (purchase8 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase8, MenuAdapter.this.consumeListener);
                }
                Purchase purchase9 = inventory.getPurchase("com.melvinor.donation.50");
                if (purchase9 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase9, MenuAdapter.this.consumeListener);
                }
                Purchase purchase10 = inventory.getPurchase("com.melvinor.donation.100");
                if (purchase10 != null) {
                    MenuAdapter.this.billing.consumeAsync(purchase10, MenuAdapter.this.consumeListener);
                }
            }
        }
    };
    /**
     * Parallel to titles: entry i is the action for titles[i], and the click handler reads it by
     * the same index.
     */
    private String[] actions;
    private String appName;
    /**
     * Empty when the search publisher flag is set, otherwise a fixed product line shown under the
     * app name.
     */
    private String footerText = AppHelper.useSearchPublisher ? "" : "A Brightleaf Product";
    private Integer[] icons;
    private Menu menu;
    private String[] titles;
    /**
     * Shows the thank-you toast only after a successful consume of a donation item.
     */
    ActivityResultHandler.ConsumeListener consumeListener = new ActivityResultHandler.ConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            if (MenuAdapter.this.billing != null && result.isSuccess() && purchase.getSku().startsWith("com.melvinor.donation")) {
                AppHelper.showScaleToast(MenuAdapter.activity, "Thank you for your donation!", true);
            }
        }
    };

    /**
     * Builds the rows first, then creates billing only when AppHelper's installer check is false
     * and either remove-ads or donate is enabled. Setup is asynchronous; on success it turns off
     * debug logging and queries the inventory. Any exception during construction is swallowed, so
     * billing may stay null.
     */
    public MenuAdapter(Activity activity, String licenseKey) {
        MenuAdapter.activity = activity;
        loadMenuItems();
        this.appName = activity.getApplicationContext().getResources().getString(R.string.app_name);
        if (!AppHelper.isInstalledFromAmazon(activity) && (AppHelper.showRemoveAds || AppHelper.showDonate)) {
            try {
                this.billing = new ActivityResultHandler(activity, licenseKey);
                this.billing.startSetup(new ActivityResultHandler.SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {
                        if (result.isSuccess()) {
                            MenuAdapter.this.billing.enableDebugLogging(false);
                            MenuAdapter.this.billing.queryInventoryAsync(MenuAdapter.this.queryListener);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebuilds the three parallel arrays from scratch on each call, so it can run again after
     * premium is bought. Share always comes first, then the other built-in rows in a fixed order,
     * each gated by an AppHelper flag, then custom strings and promoted apps.
     */
    private void loadMenuItems() {
        int i;
        List<String> titlesList = new ArrayList();
        List<Integer> iconsList = new ArrayList();
        List<String> actionsList = new ArrayList();
        titlesList.add("Share this App");
        actionsList.add("SHARE");
        iconsList.add(Integer.valueOf(R.drawable.ic_share));
        if (AppHelper.showRate) {
            titlesList.add("Rate this App 5\u2605");
            actionsList.add("RATE");
            iconsList.add(Integer.valueOf(R.drawable.ic_star));
        }
        if (AppHelper.showUpdate) {
            titlesList.add("Check for Updates");
            actionsList.add("UPDATE");
            iconsList.add(Integer.valueOf(R.drawable.ic_update));
        }
        if (AppHelper.showOtherApps) {
            titlesList.add("Other Brightleaf Apps");
            actionsList.add("OTHER_APP");
            iconsList.add(Integer.valueOf(R.drawable.ic_google_play));
        }
        if (AppHelper.showFacebook) {
            titlesList.add("Like on Facebook");
            actionsList.add("FACEBOOK");
            iconsList.add(Integer.valueOf(R.drawable.ic_facebook));
        }
        if (!AppHelper.isInstalledFromAmazon(activity) && AppHelper.showDonate) {
            titlesList.add("Donate the Developer");
            actionsList.add("DONATE");
            iconsList.add(Integer.valueOf(R.drawable.ic_donate));
        }
        // Remove Ads is added only when the user is not premium, the installer check is false and
        // showRemoveAds is set.
        if (!(AppHelper.isPremium((Context) activity) || AppHelper.isInstalledFromAmazon(activity) || !AppHelper.showRemoveAds)) {
            titlesList.add("Remove Ads");
            actionsList.add("REMOVE_AD");
            iconsList.add(Integer.valueOf(R.drawable.ic_buy));
        }
        if (AppHelper.stringList != null) {
            for (String listItem : AppHelper.stringList) {
                titlesList.add(listItem);
                actionsList.add("CUSTOM");
            }
        }
        // Custom icons come from a separate list from the custom titles; an id of 0 falls back to
        // the download icon.
        if (AppHelper.integerList != null) {
            for (Integer iconRes : AppHelper.integerList) {
                i = iconRes.intValue();
                if (i != 0) {
                    iconsList.add(Integer.valueOf(i));
                } else {
                    iconsList.add(Integer.valueOf(R.drawable.ic_download));
                }
            }
        }
        // A promoted title is left out when its package equals this app's package; the package is
        // looked up at the index of the first equal title, so duplicate titles share one package.
        if (AppHelper.showPromotedApps) {
            for (String title : PromoteActivity.getTitles()) {
                if (!activity.getPackageName().equals(PromoteActivity.getPackageNames().get(PromoteActivity.getTitles().indexOf(title)))) {
                    titlesList.add(title);
                }
                actionsList.add("CUSTOM");
            }
        }
        // Icons use the same filter, looking up the package at the first index of an equal icon
        // id.
        if (AppHelper.showPromotedApps) {
            for (Integer iconInt : PromoteActivity.getIconIds()) {
                if (!activity.getPackageName().equals(PromoteActivity.getPackageNames().get(PromoteActivity.getIconIds().indexOf(iconInt)))) {
                    iconsList.add(iconInt);
                }
            }
        }
        // toArray with a zero-length array allocates a correctly sized array of the element type.
        this.titles = (String[]) titlesList.toArray(new String[0]);
        this.actions = (String[]) actionsList.toArray(new String[0]);
        this.icons = (Integer[]) iconsList.toArray(new Integer[0]);
    }

    public ActivityResultHandler getBilling() {
        return this.billing;
    }

    /**
     * Hides the buy menu item, which needs setMenu to have been called, and writes IS_PREMIUM into
     * the private preferences file named after the package. It then rebuilds the rows and
     * refreshes the list. commit writes synchronously, so the flag is stored before loadMenuItems
     * runs its premium check.
     */
    private void onPremiumPurchased() {
        this.premium = true;
        this.menu.findItem(R.id.action_buy).setVisible(false);
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName() + "_PREF", 0).edit();
        editor.putBoolean("IS_PREMIUM", this.premium);
        editor.commit();
        loadMenuItems();
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 rows are wrapped in a ripple layout on API 14 and later; the header is inflated
        // without one.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            if (Build.VERSION.SDK_INT >= 14) {
                return new MenuHolder(MaterialRippleLayout.on(view).rippleOverlay(true).rippleAlpha(0.2f).rippleColor(-10987432).rippleHover(true).create(), viewType);
            }
            return new MenuHolder(view, viewType);
        } else if (viewType != 0) {
            // getItemViewType only yields 0 or 1, so this adapter never reaches this branch.
            return null;
        } else {
            return new MenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(MenuHolder holders, int position) {
        // Menu rows use position - 1, matching the header offset in the click handler.
        if (holders.viewType == 1) {
            holders.titleView.setText(this.titles[position - 1]);
            holders.iconView.setImageResource(this.icons[position - 1].intValue());
            return;
        }
        // The header always shows the default icon, the app name from resources and the footer
        // text.
        holders.circleView.setImageResource(this.defaultIcon);
        holders.nameView.setText(this.appName);
        holders.infoView.setText(this.footerText);
    }

    /**
     * Converts a row index into an index over the custom strings followed by all promoted titles
     * by matching the title text. With custom A, B and promoted C, D, clicking C passes 2. The
     * first match wins for duplicates, and a title not in that list yields -1.
     */
    private void handleCustomItem(int position) {
        String testString = this.titles[position];
        List<String> amazonStringList = new ArrayList();
        if (AppHelper.stringList != null) {
            amazonStringList.addAll(AppHelper.stringList);
        }
        amazonStringList.addAll(PromoteActivity.getTitles());
        this.actionListener.onValueSelected(amazonStringList.indexOf(testString));
    }

    /**
     * Request code 10001 identifies the premium flow; any exception, including one from a null
     * billing, shows a retry toast instead.
     */
    public void buyPremium() {
        try {
            this.billing.launchPurchaseFlow(activity, "com.melvinor.premium", "inapp", 10001, this.purchaseListener, "PREMIUM_BUY");
        } catch (Exception e) {
            AppHelper.showFlyinToast(activity, "Please Try Later", false);
        }
    }

    /**
     * Opens a seven-choice list with the third entry preselected; the empty choice listener leaves
     * the list tracking the checked item, which the Donate button reads back.
     */
    private void showDonateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Donate the Developer");
        builder.setCancelable(true);
        CharSequence[] items = new CharSequence[]{"Donate $1", "Donate $2", "Donate $5", "Donate $10", "Donate $20", "Donate $50", "Donate $100"};

        builder.setSingleChoiceItems(items, 2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("Donate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each position maps to its own product and request code, from 10002 for the first
                // entry to 10008 for the last; selecting position 2 buys the third product with
                // code 10004.
                int selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if (selected == 0) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.1", "inapp", 10002, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                } else if (selected == 1) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.2", "inapp", 10003, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                } else if (selected == 2) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.5", "inapp", 10004, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                } else if (selected == 3) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.10", "inapp", 10005, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                } else if (selected == 4) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.20", "inapp", 10006, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                } else if (selected == 5) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.50", "inapp", 10007, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                } else if (selected == 6) {
                    MenuAdapter.this.billing.launchPurchaseFlow(MenuAdapter.activity, "com.melvinor.donation.100", "inapp", 10008, MenuAdapter.this.purchaseListener, "DONATION_MONEY");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        // One extra row holds the header, so four titles give five rows.
        return this.titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header (type 0); every other position is a menu row (type 1).
        return position == 0 ? 0 : 1;
    }

    /**
     * Must be called before a premium purchase or an inventory restore completes, since
     * onPremiumPurchased hides an item in this menu.
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Receives the indexes computed by handleCustomItem.
     */
    public void setActionListener(AppHelper.IntCallback intCallback) {
        this.actionListener = intCallback;
    }
}
