/*
 * Fills the banner's inflated view with one randomly chosen ad item and runs on the main-looper
 * handler after refreshView posts it. The chosen item becomes banner.adwallAd, which onClick
 * launches, and a visible banner restarts its refresh timer so that the rotation continues.
 */
package com.norratro.adview.e;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.adview.adwall.AdItem;
import com.norratro.utils.android.Log;

final class BannerUpdater implements Runnable {

    final SponsorPayBanner banner;

    BannerUpdater(final SponsorPayBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public void run() {
        try {
            int count = banner.adItems.size();
            // Nothing happens after destroy, when adView is null, or before any items have
            // arrived.
            if (null != banner.adView && count > 0) {
                // Math.random() is below 1, so with a count of 3 the index is 0, 1 or 2.
                int i = (int)(Math.random()*count);

                AdItem item = (AdItem)banner.adItems.get(i);

                // Update icon
                ImageView imageView = (ImageView)banner.adView.findViewById(R.id.sponsorPayIcon);
                imageView.setImageBitmap(item.getIcon());

                // Update payout
                TextView payout =  (TextView)banner.adView.findViewById(R.id.sponsorPayPayout);
                payout.setText(item.getPayout());

                // Update text and title
                TextView offerText =  (TextView)banner.adView.findViewById(R.id.sponsorPayText);
                // The sponsor text and the bold title are joined as HTML, with three non-breaking
                // spaces between them.
                offerText.setText(Html.fromHtml(item.getSponsorText()
                        + "&nbsp;&nbsp;&nbsp;<B>"
                        + item.getTitle()
                        + "</B>"));

                banner.adwallAd = item;

                if (banner.adView.getVisibility() == View.VISIBLE) {
                    // 表示中ならリフレッシュタイマーを再起動する
                    banner.cancelRefreshTimer();
                    // The old timer is cancelled first so that only one refresh timer runs at a
                    // time.
                    banner.startRefreshTimer();
                }
                
                Log.debug("updateSonsorPayView: " + banner.adwallAd.getIcon() + " title:" + banner.adwallAd.getTitle()
                        + " mSponsorItem:" + banner.adwallAd.getSponsorText() + " payout:" + banner.adwallAd.getPayout());
            }
        } catch (Exception ex) {
            Log.error("update SponsorPay banner Failed:" + ex);
        }
    }
}
