/*
 * Chooses which ad provider to show by drawing a random number from 0 to 99 and matching it
 * against cumulative cut-offs built from per-provider percentages. selectAd first counts the
 * active slots, spreads 100 over them when the configured percentages do not sum to 100, then
 * turns the percentages into cut-offs and picks the first provider whose cut-off exceeds the draw.
 * Providers and settings are static, so every AdSelector instance shares them, and each provider
 * object is created once and reused. Outside test mode only the static banner slot is active.
 */
package com.mivorio.dev283687.app268631;

import java.util.Random;

public final class AdSelector implements AdSource {
    private static final boolean testMode = false;
    private static final boolean adsEnabled = true;
    private static int adMobPercentage = 0;
    private static int millennialMediaPercentage = -1;
    private static int mobPartnerPercentage = 0;
    private static int adZerkPercentage = 0;
    private static int media152Percentage = -1;
    /**
     * Holds the whole 0-99 range by default, so outside test mode every draw lands on the static
     * banner.
     */
    private static int staticAdPercentage = 100;
    private static int leadBoltPercentage = 0;
    private static int adIQuityPercentage = 0;
    private static int amazonPercentage = 0;
    private static int samsungAdHubPercentage = -1;
    private static int appLovinPercentage = -1;
    private static int startAppPercentage = -1;
    private static int airpushPercentage = -1;
    private static AdMobAd adMobProvider;
    private static MillennialAd millennialProvider;
    private static MobPartnerAd mobPartnerProvider;
    private static AdZerkAd adZerkProvider;
    private static Media152Ad media152Provider;
    /**
     * Each cut-off starts at -1; since the draw is never negative, a provider whose cut-off stays
     * at -1 can never be chosen.
     */
    private static int adMobCutOff = -1;
    private static int millennialMediaCutOff = -1;
    private static int mobPartnerCutOff = -1;
    private static int adZerkCutOff = -1;
    private static int media152CutOff = -1;
    private static int leadBoltCutOff = -1;
    private static int adIQuityCutOff = -1;
    private static int amazonCutOff = -1;
    private static int samsungAdHubCutOff = -1;
    private static int appLovinCutOff = -1;
    private static int startAppCutOff = -1;
    private static int airpushCutOff = -1;
    private static int staticAdCutOff = -1;
    private static FallbackAd fallbackAd;
    /**
     * While false, selectAd recomputes the cut-offs from the current percentages on each call.
     */
    private static boolean initialized = false;
    private static LeadBoltAd leadBoltProvider;
    private static AdIQuityAd adIQuityProvider;
    private static AmazonAd amazonProvider;
    private static EmptyAd emptyAdProvider;
    private static SamsungAd samsungProvider;
    private static StartAppAd startAppProvider;
    private static StaticBannerAd staticBannerAd;
    /**
     * Shared by all instances and set back to 0 each time selectAd returns a provider.
     */
    private static int impressionCount = 0;	
    private static final int slotCount = Math.max(computeSlotCount(), 7);

    static void releaseAds() {
		if (adMobProvider != null) {
			AdMobAd provider = adMobProvider;
		}
		if (millennialProvider != null) {
			MillennialAd provider = millennialProvider;
		}
		if (mobPartnerProvider != null) {
			MobPartnerAd provider = mobPartnerProvider;
		}
		if (adZerkProvider != null) {
			AdZerkAd provider = adZerkProvider;
		}
		if (media152Provider != null) {
			Media152Ad provider = media152Provider;
		}
		if (fallbackAd != null) {
			FallbackAd provider = fallbackAd;
		}
		if (leadBoltProvider != null) {
			LeadBoltAd provider = leadBoltProvider;
		}
		if (adIQuityProvider != null) {
			AdIQuityAd provider = adIQuityProvider;
		}
		if (amazonProvider != null) {
			AmazonAd provider = amazonProvider;
		}
		if (emptyAdProvider != null) {
			EmptyAd provider = emptyAdProvider;
		}
		if (samsungProvider != null) {
			SamsungAd provider = samsungProvider;
		}
		if (startAppProvider != null) {
			StartAppAd provider = startAppProvider;
		}
		if (staticBannerAd != null) {
			StaticBannerAd provider = staticBannerAd;
		}
    }

    static void resetAds() {
		if (adMobProvider != null) {
			AdMobAd provider = adMobProvider;
		}
		if (millennialProvider != null) {
			MillennialAd provider = millennialProvider;
		}
		if (mobPartnerProvider != null) {
			MobPartnerAd provider = mobPartnerProvider;
		}
		if (adZerkProvider != null) {
			AdZerkAd provider = adZerkProvider;
		}
		if (media152Provider != null) {
			Media152Ad provider = media152Provider;
		}
		if (fallbackAd != null) {
			FallbackAd provider = fallbackAd;
		}
		if (leadBoltProvider != null) {
			LeadBoltAd provider = leadBoltProvider;
		}
		if (adIQuityProvider != null) {
			AdIQuityAd provider = adIQuityProvider;
		}
		if (amazonProvider != null) {
			AmazonAd provider = amazonProvider;
		}
		if (emptyAdProvider != null) {
			EmptyAd provider = emptyAdProvider;
		}
		if (samsungProvider != null) {
			SamsungAd provider = samsungProvider;
		}
		if (startAppProvider != null) {
			StartAppAd provider = startAppProvider;
		}
		if (staticBannerAd != null) {
			StaticBannerAd provider = staticBannerAd;
		}
    }

    static void clearAds() {
		if (adMobProvider != null) {
			AdMobAd provider = adMobProvider;
		}
		if (millennialProvider != null) {
			MillennialAd provider = millennialProvider;
		}
		if (mobPartnerProvider != null) {
			MobPartnerAd provider = mobPartnerProvider;
		}
		if (adZerkProvider != null) {
			AdZerkAd provider = adZerkProvider;
		}
		if (media152Provider != null) {
			Media152Ad provider = media152Provider;
		}
		if (fallbackAd != null) {
			FallbackAd provider = fallbackAd;
		}
		if (leadBoltProvider != null) {
			LeadBoltAd provider = leadBoltProvider;
		}
		if (adIQuityProvider != null) {
			AdIQuityAd provider = adIQuityProvider;
		}
		if (amazonProvider != null) {
			AmazonAd provider = amazonProvider;
		}
		if (emptyAdProvider != null) {
			EmptyAd provider = emptyAdProvider;
		}
		if (samsungProvider != null) {
			SamsungAd provider = samsungProvider;
		}
		if (startAppProvider != null) {
			StartAppAd provider = startAppProvider;
		}
		if (staticBannerAd != null) {
			StaticBannerAd provider = staticBannerAd;
		}
    }

    static void disposeAds() {
		if (adMobProvider != null) {
			AdMobAd provider = adMobProvider;
		}
		if (millennialProvider != null) {
			MillennialAd provider = millennialProvider;
		}
		if (mobPartnerProvider != null) {
			MobPartnerAd provider = mobPartnerProvider;
		}
		if (adZerkProvider != null) {
			AdZerkAd provider = adZerkProvider;
		}
		if (media152Provider != null) {
			Media152Ad provider = media152Provider;
		}
		if (fallbackAd != null) {
			FallbackAd provider = fallbackAd;
		}
		if (leadBoltProvider != null) {
			LeadBoltAd provider = leadBoltProvider;
		}
		if (adIQuityProvider != null) {
			AdIQuityAd provider = adIQuityProvider;
		}
		if (amazonProvider != null) {
			AmazonAd provider = amazonProvider;
		}
		if (emptyAdProvider != null) {
			EmptyAd provider = emptyAdProvider;
		}
		if (samsungProvider != null) {
			SamsungAd provider = samsungProvider;
		}
		if (startAppProvider != null) {
			StartAppAd provider = startAppProvider;
		}
		if (staticBannerAd != null) {
			StaticBannerAd provider = staticBannerAd;
		}
    }

    static void onAdClosed() {
    }

    /**
     * Counts the slots that take part in the draw: one for the static banner, plus one more when
     * testMode is set, so it returns 1 here and 2 in test mode.
     */
    private static int computeSlotCount() {
		int slots = 0;
		if (testMode) slots++;
		return ++slots;
    }

    /**
     * Returns the chosen provider with its source and enabled flag set, or null when ads are off
     * or the draw falls past every cut-off.
     */
    public final AdProvider selectAd() {
		AdProvider ad = null;

		if (adsEnabled) {
			// Uniform draw from 0 to 99 inclusive, so a cut-off of 100 covers every possible
			// value.
			int num = new Random().nextInt(100);
			int slotCount = computeSlotCount();
			// Only the percentages of active slots are summed; outside test mode that is just the
			// static banner's share.
			int percentageTotal = (testMode ? leadBoltPercentage : 0) + 
									staticAdPercentage;
		
			// Spread 100% over the active slots when the configured percentages do not add up
			if (percentageTotal != 100 && slotCount > 0) {
				// Integer division leaves a remainder that goes to the first active slot: with 2
				// slots each gets 50 and the remainder is 0; with 1 slot the share is the full
				// 100.
				int remainder = 100 % slotCount; 
				int percentage = (slotCount == 1) ? 100 : (100 / slotCount);
				if(testMode) {
					// In test mode the lead bolt slot takes the remainder, and it is zeroed so the
					// static slot does not receive it as well.
					leadBoltPercentage = percentage + remainder;
					remainder = 0;
				}
				staticAdPercentage = percentage + remainder;
			}

			// Cut-offs are cumulative: the lead bolt range is [0, leadBoltCutOff) and the static
			// range follows up to staticAdCutOff; outside test mode that gives staticAdCutOff = 0
			// + 100 = 100.
			if (!initialized) {
				int leadBoltTotal;
				if (testMode) {
					leadBoltCutOff = leadBoltPercentage;
					leadBoltTotal = leadBoltPercentage;
				} else {
					leadBoltTotal = 0;
				}
				staticAdCutOff = leadBoltTotal + staticAdPercentage;

			}

			// Ranges are checked in cut-off order, and testMode is tested first, so leadBoltCutOff
			// only matters in test mode.
			if (testMode && num < leadBoltCutOff) {
				// Created lazily on first selection and kept in a static field, so later draws
				// reuse the same object.
				if(fallbackAd == null) {
					fallbackAd = new FallbackAd();
				}
				ad = fallbackAd;
			}
			else if (num < staticAdCutOff) {
				// Built once and then reused across every call and instance.
				if (staticBannerAd == null) {
					staticBannerAd = new StaticBannerAd("http://www.appmaker.example/?utm_source=static_banner&utm_medium=app&utm_campaign=appmaker_app");
                }
				ad = staticBannerAd;
			}
	
			// A null result skips binding, so nothing is marked enabled when no range matched.
			if (ad != null) {
				ad.source = this;
                ad.enabled = true;
                impressionCount = 0;
            }
		}
		return ad;
    }
}
