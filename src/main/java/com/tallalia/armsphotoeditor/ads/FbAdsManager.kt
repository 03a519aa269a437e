/*
 * Loads and shows Facebook Audience Network interstitial and native ads for one Context. The ad
 * unit ids are read from string resources when the manager is built. For interstitials,
 * loadInterstitialAd must run before showInterstitialAd; the shared listener loads the next ad
 * once one is dismissed. loadNativeAd fills a given NativeAdLayout once the SDK reports a load,
 * through inflateAd. destroy releases whichever ads were created and should be called when the
 * owner goes away.
 */
package com.tallalia.armsphotoeditor.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.tallalia.armsphotoeditor.R

class FbAdsManager(val context : Context) {

    /**
     * The ids are fixed at construction from string resources, so a different id needs a new
     * manager.
     */
    private val interstitialAdId : String
    private val bannerAdId : String
    private val nativeBannerAdId : String
    private val nativeAdId : String

    /**
     * At most one ad of each kind is held; each is null until its first load call.
     */
    private var interstitialAd:InterstitialAd? = null
    private var nativeAd: NativeAd? = null

    companion object{
        const val isAdDebug = false
    }


    init {
        interstitialAdId = context.getString(R.string.fb_interstitial_id)
        bannerAdId = context.getString(R.string.fb_banner_ad_id)
        nativeBannerAdId = context.getString(R.string.fb_native_banner_id)
        nativeAdId = context.getString(R.string.fb_native_id)
    }

    fun loadInterstitialAd() {
        // Each call creates a new ad object. An earlier one is destroyed; only the latest is kept
        // and shown.
        interstitialAd?.destroy()
        interstitialAd = InterstitialAd(context, interstitialAdId)
        interstitialAd?.setAdListener(interstitialAdListener)
        interstitialAd?.loadAd()
    }

    fun showInterstitialAd() {
        // isAdLoaded stays false until the SDK reports a load, so a call made too early does
        // nothing. The null check comes first so the !! cannot throw.
        if (interstitialAd != null && interstitialAd?.isAdLoaded!!) {
            interstitialAd?.show()
        }
    }

    /**
     * One listener serves every interstitial made by loadInterstitialAd. It reads the field, so it
     * always acts on the current ad.
     */
    private val interstitialAdListener = object : InterstitialAdListener {
        override fun onAdClicked(p0: Ad?) {
            
        }

        // Preload the next interstitial once the current one is closed.
        override fun onInterstitialDismissed(ad: Ad?) {
            interstitialAd?.loadAd()
        }

        override fun onInterstitialDisplayed(ad: Ad?) {
            
        }

        override fun onAdLoaded(ad: Ad?) {
            
        }

        override fun onLoggingImpression(ad: Ad?) {
            
        }

        override fun onError(p0: Ad?, p1: AdError?) {
            
        }
    }

    /**
     * Does nothing for an ad kind that was never loaded.
     */
    fun destroy() {
        interstitialAd?.destroy()
        nativeAd?.destroy()
    }


    /**
     * Any earlier native ad is destroyed and replaced. The layout is filled later, only when the
     * SDK reports a load; on error the layout stays as it was.
     */
    fun loadNativeAd(nativeAdLayout:NativeAdLayout) {
        nativeAd?.destroy()
        nativeAd = NativeAd(context, nativeAdId)
        nativeAd?.setAdListener(object : NativeAdListener {
            override fun onAdClicked(p0: Ad?) {
                
            }

            override fun onError(p0: Ad?, p1: AdError?) {
                
            }

            override fun onAdLoaded(ad: Ad?) {
                // A callback from an ad that a later loadNativeAd call has replaced no longer
                // matches the field, so it is ignored and only the latest ad is shown.
                if (nativeAd == null || nativeAd != ad) {
                    return
                }

                if (nativeAd != null) {
                    inflateAd(nativeAd!!, nativeAdLayout)
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onMediaDownloaded(p0: Ad?) {
                
            }

        })

        nativeAd?.loadAd()
    }

    private fun inflateAd(nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) {
        // Clears any earlier binding of this ad to views before it is bound to the new ones.
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        val inflater = LayoutInflater.from(context)
        // An earlier ad's view is removed first, so the lookups below find this one.
        nativeAdLayout.removeAllViews()
        val adView = inflater.inflate(R.layout.layout_native_ad, nativeAdLayout, false)
        nativeAdLayout.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer = nativeAdLayout.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById(R.id.native_ad_icon) as AdIconView
        val nativeAdTitle = adView.findViewById(R.id.native_ad_title) as TextView
        val nativeAdMedia = adView.findViewById(R.id.native_ad_media) as MediaView
        val nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context) as TextView
        val nativeAdBody = adView.findViewById(R.id.native_ad_body) as TextView
        val sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label) as TextView
        val nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action) as Button

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE, not GONE, so the button keeps its space in the layout.
        nativeAdCallToAction.visibility = if(nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Register the Title and CTA button to listen for clicks.
        val clickableViews = ArrayList<View>()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        // Only the title and the call-to-action react to clicks. The media and icon views are
        // passed so the SDK can fill them with the ad's image and icon.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews)
    }
}
