package com.localytics.android;

import android.net.Uri;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class WebViewCampaign extends Campaign
{
    protected Uri localCreativeUri;
    protected Map<String, String> webViewAttributes;

    protected WebViewCampaign(final Builder<?> builder)
    {
        super(builder);
    }

    public Uri getCreativeFilePath()
    {
        return localCreativeUri;
    }

    protected Map<String, String> getWebViewAttributes()
    {
        return webViewAttributes;
    }

    /**
     * Tags the campaign's conversion event for the given action and uploads it
     * @param localyticsDelegate delegate used to tag and upload the event
     * @param actionName action to be triggered
     */
    void tagCampaignEvent(final LocalyticsDelegate localyticsDelegate, final String actionName, final MarketingLogger logger, final String apiKey)
    {
        try {
            final Map<String, String> eventAttributes = new HashMap<>();

            //Client side schema version
            eventAttributes.put("Schema Version - Client", "5");
            // A server schema version of 0 is treated as unset and the key is left out.
            if (0 != getSchemaVersion()) {
                eventAttributes.put("Schema Version - Server", Long.toString(getSchemaVersion()));
            }

            // Added after the schema keys, so subclass attributes with the same key overwrite
            // them.
            eventAttributes.putAll(getExtraCampaignEventAttributes(actionName));

            final String eventName = getConversionEventName();
            logger.logWebViewImpression(this, eventAttributes, apiKey);

            // The event is uploaded right after tagging instead of waiting for a later batch.
            localyticsDelegate.tagEvent(eventName, eventAttributes);
            localyticsDelegate.upload();

            // The attribute text is built only when logging is on, avoiding the cost otherwise.
            if (localyticsDelegate.isLoggingEnabled()) {
                final StringBuilder attrString = new StringBuilder();

                final Set<Map.Entry<String, String>> allEntries = eventAttributes.entrySet();
                for (final Map.Entry<String, String> entry : allEntries) {
                    // Each entry adds text like " Key = Schema Version - Client, Value = 5".
                    attrString.append(" ").append("Key = ").append(entry.getKey()).append(", Value = ").append(entry.getValue());
                }
                logger.log(Logger.LogLevel.VERBOSE, String.format("Marketing event tagged successfully.\n   Attributes Dictionary = \n%s", attrString.toString()));
            }
        } catch (Exception e) {
            logger.log(Logger.LogLevel.ERROR, String.format("Failed to tag marketing action: %s", actionName), e);
        }
    }

    /**
     * Provide a map of extra campaign event attributes.
     *
     * @return Map of extra key value pairs for campaign event.
     */
    protected abstract Map<String, String> getExtraCampaignEventAttributes(String actionName);

    /**
     * Returns the conversion event name for the type of campaign.
     *
     * @return Conversion event name.
     */
    protected abstract String getConversionEventName();

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This class writes none of its own fields; the Parcel constructor reads none either, and
        // the two must stay in step.
        super.writeToParcel(dest, flags);
    }

    protected WebViewCampaign(Parcel in)
    {
        super(in);
    }
}
