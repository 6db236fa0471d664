/*
 * Turns JSON text from calendar requests into calendar beans: theme lists with their backgrounds,
 * a whole calendar with its pages, single pages or page arrays, and content lists. Each public
 * method first passes the raw text to the inherited checkError, which may throw WebAPIException,
 * then builds a JSONObject and copies only the keys that are present, so absent fields keep their
 * bean defaults. Pages from every entry point go through the private
 * parseCalendarPage(JSONObject), which reads top-level layers with parseCalendarLayer; their
 * nested "Layers" go through parseLayers and parseLayer, and each layer's "Data" goes to the
 * inherited parseData. A JSONException is printed rather than thrown, so callers get null or a
 * partly filled result instead of an exception.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import com.ralrilin.kodakmomentslib.culumus.bean.calendar.Calendar;
import com.ralrilin.kodakmomentslib.culumus.bean.calendar.CalendarContent;
import com.ralrilin.kodakmomentslib.culumus.bean.calendar.CalendarLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.calendar.CalendarPage;
import com.ralrilin.kodakmomentslib.culumus.bean.calendar.CalendarTheme;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; all state lives in the beans each call creates, and checkError,
 * parseData and the parseLayer being overridden come from Parse.
 */
public class CalendarParse extends Parse {
    /**
     * Reads CalendarResults.Calendars into one CalendarTheme per entry, in array order. Returns
     * null if either wrapper key is missing and an empty list if Calendars is empty. If a
     * JSONException strikes partway, the themes already added are returned rather than null, and
     * the theme being built is dropped.
     */
    public List<CalendarTheme> parseCalendarThemes(String result,String productDescriptionId) throws WebAPIException {
        checkError(result);
        // Starting at null lets callers tell a response with no Calendars key apart from one with
        // an empty Calendars array.
        List<CalendarTheme> calendarThemes = null;
        try {
            JSONObject jsObj = new JSONObject(result);
            if(jsObj.has("CalendarResults")){
                if(jsObj.getJSONObject("CalendarResults").has("Calendars")){
                    calendarThemes = new ArrayList<CalendarTheme>();
                    JSONArray jsCalendars = jsObj.getJSONObject("CalendarResults").getJSONArray("Calendars");
                    for (int i = 0; i < jsCalendars.length(); i++) {
                        CalendarTheme calendarTheme = new CalendarTheme();
                        JSONObject jsCalendar = jsCalendars.getJSONObject(i);
                        if(jsCalendar.has("Id")){
                            calendarTheme.id=jsCalendar.getString("Id");
                        }
                        if(jsCalendar.has("Name")){
                            calendarTheme.name=jsCalendar.getString("Name");
                        }
                        if(jsCalendar.has("GlyphURL")){
                            calendarTheme.glyphUrl= jsCalendar.getString("GlyphURL");
                        }
                        if(jsCalendar.has("Backgrounds")){
                            JSONArray jsBacks = jsCalendar.getJSONArray("Backgrounds");
                            // The array is sized to the JSON length before filling; if entry j is
                            // not an object the exception leaves this theme unfinished, and it is
                            // never added to the list.
                            calendarTheme.backGrounds = new CalendarTheme.BackGround[jsBacks.length()];
                            for (int j=0;j<jsBacks.length();j++){
                                CalendarTheme.BackGround backGround = new CalendarTheme.BackGround();
                                JSONObject jsBack = jsBacks.getJSONObject(j);
                                if(jsBack.has("Id")){ backGround.id=jsBack.getString("Id");}
                                if(jsBack.has("Name")){backGround.name=jsBack.getString("Name");}
                                if(jsBack.has("ImageURL")){backGround.imageURL = jsBack.getString("ImageURL");}
                                if(jsBack.has("GlyphURL")){backGround.glyphURL = jsBack.getString("GlyphURL");}
                                calendarTheme.backGrounds[j]=backGround;
                            }
                        }

                        // Copied from the argument, not the response, so every theme from one call
                        // carries the same id, including null if null was passed.
                        calendarTheme.productDescriptionId=productDescriptionId;
                        calendarThemes.add(calendarTheme);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calendarThemes;
    }

    /**
     * Returns null when the top-level Calendar key is absent, otherwise a Calendar filled key by
     * key in the order written. A JSONException, such as a StartingMonth of "May" where getInt
     * needs a number, stops reading at that key: earlier fields are kept, later ones stay at their
     * defaults, and the partly filled Calendar is still returned.
     */
    public Calendar parseCalendar(String result) throws WebAPIException {
        checkError(result);
        Calendar calendar = null;
        try {
            JSONObject jsObj = new JSONObject(result);
            if(jsObj.has("Calendar")){
                calendar = new Calendar();
                JSONObject jsCalendar = jsObj.getJSONObject("Calendar");
                if(jsCalendar.has("Id")){ calendar.id = jsCalendar.getString("Id");}
                if(jsCalendar.has("ProductDescriptionBaseURI")){
                    calendar.productDescriptionBaseURI = jsCalendar.getString("ProductDescriptionBaseURI");
                }
                if(jsCalendar.has("ProductDescriptionId")){ calendar.proDescId = jsCalendar.getString("ProductDescriptionId");}
                if(jsCalendar.has("CalendarType")){ calendar.calendarType = jsCalendar.getString("CalendarType");}
                if(jsCalendar.has("ContentBaseURI")){ calendar.contentBaseURI = jsCalendar.getString("ContentBaseURI");}
                if(jsCalendar.has("ContentId")){ calendar.contentId = jsCalendar.getString("ContentId");}
                if(jsCalendar.has("Language")){ calendar.language = jsCalendar.getString("Language");}
                // Month, year and weekday values are stored as given with no range check, so a
                // StartingMonth of 13 passes straight through.
                if(jsCalendar.has("StartingMonth")){ calendar.startingMonth = jsCalendar.getInt("StartingMonth");}
                if(jsCalendar.has("StartingYear")){ calendar.startingYear = jsCalendar.getInt("StartingYear");}
                if(jsCalendar.has("StartingDayOfWeek")){ calendar.startingDayOfWeek = jsCalendar.getInt("StartingDayOfWeek");}
                if(jsCalendar.has("Pages")){
                    JSONArray jsPages = jsCalendar.getJSONArray("Pages");
                    // Uses the private JSONArray overload, so pages arrive here as a List, unlike
                    // the array the public String overload returns.
                    calendar.pages = parseCalendarPages(jsPages);
                }
                // A bad Pages array is caught inside the page builder and only leaves pages null,
                // so reading carries on with IsDuplex and the later keys.
                if(jsCalendar.has("IsDuplex")){ calendar.isDuplex = jsCalendar.getBoolean("IsDuplex");}
                if(jsCalendar.has("MinNumberOfPages")){ calendar.minNumberOfPages = jsCalendar.getInt("MinNumberOfPages");}
                if(jsCalendar.has("MaxNumberOfPages")){ calendar.maxNumberOfPages = jsCalendar.getInt("MaxNumberOfPages");}
                if(jsCalendar.has("NumberOfPagesPerBaseProduct")){ calendar.numberOfPagesPerBaseProduct = jsCalendar.getInt("NumberOfPagesPerBaseProduct");}
                if(jsCalendar.has("MinNumberOfImages")){ calendar.minNumberOfImages = jsCalendar.getInt("MinNumberOfImages");}
                if(jsCalendar.has("MaxNumberOfImages")){ calendar.maxNumberOfImages = jsCalendar.getInt("MaxNumberOfImages");}
                if(jsCalendar.has("IdealNumberOfImages")){ calendar.idealNumberOfImages = jsCalendar.getInt("IdealNumberOfImages");}
                if(jsCalendar.has("NumberOfImages")){ calendar.numberOfImages = jsCalendar.getInt("NumberOfImages");}
                if(jsCalendar.has("SuggestedCaptionVisibility")){ calendar.suggestedCaptionVisibility = jsCalendar.getBoolean("SuggestedCaptionVisibility");
                }
                if(jsCalendar.has("CanSetTitle")){ calendar.canSetTitle = jsCalendar.getBoolean("CanSetTitle");}
                if(jsCalendar.has("CanSetSubtitle")){ calendar.canSetSubtitle = jsCalendar.getBoolean("CanSetSubtitle");
                }
                if(jsCalendar.has("CanSetAuthor")){
                    calendar.canSetAuthor = jsCalendar.getBoolean("CanSetAuthor");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Expects an object holding a Pages array and returns the pages in the same order, one slot
     * per entry. Returns null when Pages is absent and also on any JSONException; an empty Pages
     * array gives a zero-length array.
     */
    public CalendarPage[] parseCalendarPages(String result) throws WebAPIException {
        checkError(result);
        CalendarPage[] pages = null;
        try {
            JSONObject jsObj = new JSONObject(result);
            if(jsObj!=null && jsObj.has("Pages")){
                JSONArray jsonPages = jsObj.getJSONArray("Pages");
                pages= new CalendarPage[jsonPages.length()];
                for(int i=0;i<jsonPages.length();i++){
                    JSONObject jsonPage = jsonPages.getJSONObject(i);
                    CalendarPage page = parseCalendarPage(jsonPage);
                    pages[i]=page;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards any pages already parsed, so callers never receive an array with some slots
            // filled and others left null.
            pages = null;
        }
        return pages;
    }


    /**
     * Used by parseCalendar. A null array gives null and an empty one an empty list; the capacity
     * is preset to the entry count. An entry that is not an object throws, and the whole list is
     * dropped to null.
     */
    private List<CalendarPage> parseCalendarPages(JSONArray jsonPages) {
        List<CalendarPage> pages = null;
        try {
            if (jsonPages != null) {
                pages = new ArrayList<>(jsonPages.length());
                for (int i = 0; i < jsonPages.length(); i++) {
                    JSONObject jsonPage = jsonPages.getJSONObject(i);
                    CalendarPage page = parseCalendarPage(jsonPage);
                    pages.add(page);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pages = null;
        }
        return pages;
    }

    /**
     * Accepts both a wrapped body and a bare page: {"Page":{"Id":"p1"}} and {"Id":"p1"} produce
     * the same page. Without a Page key the whole object is read as a page, so an unrelated body
     * still returns a non-null CalendarPage whose fields are all defaults.
     */
    public CalendarPage parseCalendarPage(String result) throws WebAPIException {
        checkError(result);
        CalendarPage page = null;
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONObject needParse = null;
            if (jsonObj.has("Page")) {
                needParse = jsonObj.getJSONObject("Page");
            }else {
                needParse = jsonObj;
            }
            page = parseCalendarPage(needParse);
        } catch (JSONException e) {
            e.printStackTrace();
            page = null;
        }
        return page;
    }


    /**
     * Returns null only for a null argument. On JSONException the page is returned with the fields
     * read so far, unlike the list and array builders, which throw their results away.
     */
    private CalendarPage parseCalendarPage(JSONObject jsonPage) {
        CalendarPage page = null;
        try {
            if(jsonPage!=null){
                page = new CalendarPage();
                if(jsonPage.has("BaseURI")){ page.baseURI = jsonPage.getString("BaseURI");}
                if(jsonPage.has("Id")){ page.id = jsonPage.getString("Id");}
                if(jsonPage.has("SequenceNumber")){ page.sequenceNumber = jsonPage.getInt("SequenceNumber");}
                if(jsonPage.has("PageType")){ page.pageType = jsonPage.getString("PageType");}
                if(jsonPage.has("ThemeBackground")){ page.themeBackground = jsonPage.getString("ThemeBackground");
                }
                if(jsonPage.has("LayoutType")){ page.layoutType = jsonPage.getString("LayoutType");}
                // Width and Height are read as doubles and narrowed to float, so values needing
                // more precision than a float lose digits.
                if(jsonPage.has("Width")){ page.width = (float)jsonPage.getDouble("Width");}
                if(jsonPage.has("Height")){ page.height = (float)jsonPage.getDouble("Height");}
                if(jsonPage.has("MinNumberOfImages")){ page.minNumberOfImages= jsonPage.getInt("MinNumberOfImages");}
                if(jsonPage.has("MaxNumberOfImages")){ page.maxNumberOfImages = jsonPage.getInt("MaxNumberOfImages");}
                if(jsonPage.has("Layers")){
                    JSONArray jsonLayers = jsonPage.getJSONArray("Layers");
                    // Top-level layers go through the List builder, which also reads one level of
                    // nested layers for each of them.
                    page.layers =parseCalendarLayer(jsonLayers);
                }
                // Margins map to fixed slots, 0 top, 1 left, 2 bottom, 3 right, which relies on
                // margin already holding four slots when CalendarPage is created. A side missing
                // from the JSON leaves its slot unchanged, so {"Top":5} sets only margin[0].
                if(jsonPage.has("Margin")){
                    JSONObject jsonMargin = jsonPage.getJSONObject("Margin");
                    if(jsonMargin.has("Top")){
                        page.margin[0] = (float)jsonMargin.getDouble("Top");
                    }
                    if(jsonMargin.has("Left")){
                        page.margin[1] = (float)jsonMargin.getDouble("Left");
                    }
                    if(jsonMargin.has("Bottom")){
                        page.margin[2] = (float)jsonMargin.getDouble("Bottom");
                    }
                    if(jsonMargin.has("Right")){
                        page.margin[3] = (float)jsonMargin.getDouble("Right");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }
    /**
     * Builds the top-level layers. Unlike parseLayer it also reads each layer's Layers key and
     * passes it to parseLayers; since parseLayer skips Layers, anything nested below the second
     * level is ignored. An empty array gives an empty list, but any JSONException discards the
     * whole list and returns null.
     */
    private List<CalendarLayer> parseCalendarLayer(JSONArray jsonLayers) {
        List<CalendarLayer> layers = null;
        try {
            if (jsonLayers != null) {
                layers = new ArrayList<>();
                for (int i = 0; i < jsonLayers.length(); i++) {
                    JSONObject jsonLayer = jsonLayers.getJSONObject(i);
                    CalendarLayer layer = new CalendarLayer();
                    if (jsonLayer.has("Type")) {
                        layer.type = jsonLayer.getString("Type");
                    }
                    if (jsonLayer.has("Location")) {
                        // Coordinates are copied as doubles without scaling against ContainerW or
                        // ContainerH; keys absent from Location leave the ROI defaults, and no ROI
                        // is set at all when Location is missing.
                        JSONObject jsonLocation = jsonLayer.getJSONObject("Location");
                        ROI location = new ROI();
                        if (jsonLocation.has("X")) {
                            location.x = jsonLocation.getDouble("X");
                        }
                        if (jsonLocation.has("Y")) {
                            location.y = jsonLocation.getDouble("Y");
                        }
                        if (jsonLocation.has("W")) {
                            location.w = jsonLocation.getDouble("W");
                        }
                        if (jsonLocation.has("H")) {
                            location.h = jsonLocation.getDouble("H");
                        }
                        if (jsonLocation.has("ContainerW")) {
                            location.ContainerW = jsonLocation.getDouble("ContainerW");
                        }
                        if (jsonLocation.has("ContainerH")) {
                            location.ContainerH = jsonLocation.getDouble("ContainerH");
                        }
                        layer.location = location;
                    }
                    if (jsonLayer.has("Angle")) {
                        // getInt keeps only the integer part of a fractional number, so an Angle
                        // of 12.7 is stored as 12.
                        layer.angle = jsonLayer.getInt("Angle");
                    }
                    if (jsonLayer.has("Pinned")) {
                        layer.pinned = jsonLayer.getBoolean("Pinned");
                    }
                    if (jsonLayer.has("ContentBaseURI")) {
                        layer.contentBaseURI = jsonLayer.getString("ContentBaseURI");
                    }
                    if (jsonLayer.has("ContentId")) {
                        layer.contentId = jsonLayer.getString("ContentId");
                    }
                    if (jsonLayer.has("Layers")) {
                        JSONArray jsonSubLayers = jsonLayer.getJSONArray("Layers");
                        // parseLayers returns null, not an empty array, when the nested array is
                        // empty, so sublayers can be null here even though the key was present.
                        layer.sublayers = parseLayers(jsonSubLayers);
                    }
                    if (jsonLayer.has("Data")) {
                        JSONArray jsonData = jsonLayer.getJSONArray("Data");
                        // The Data array is handed to the inherited parseData; its result type and
                        // handling of bad entries are decided there.
                        layer.data = parseData(jsonData);
                    }
                    layers.add(layer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            layers = null;
        }
        return layers;
    }

    /**
     * Returns null for null or empty input and for any JSONException, otherwise an array in JSON
     * order with one CalendarLayer per element, each built by parseLayer.
     */
    protected CalendarLayer[] parseLayers(JSONArray layers) {
        CalendarLayer[] sublayers = null;
        try {
            // The length check makes an empty array yield null, unlike parseCalendarLayer, which
            // returns an empty list for the same input.
            if (layers != null && layers.length() > 0) {
                int count = layers.length();
                sublayers = new CalendarLayer[count];
                for (int i = 0; i < count; i++) {
                    JSONObject layer = layers.getJSONObject(i);
                    CalendarLayer sublayer = parseLayer(layer);
                    sublayers[i] = sublayer;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sublayers = null;
        }
        return sublayers;
    }

    /**
     * Reads the same keys as parseCalendarLayer except Layers, so a sub-layer's own children are
     * never read. For a non-null argument it never returns null: on JSONException it returns the
     * layer as filled so far. A null argument throws NullPointerException at layer.has, which the
     * JSONException catch does not cover.
     */
    @Override
    protected CalendarLayer parseLayer(JSONObject layer) {
        CalendarLayer sublayer = null;
        try {
            // Created before any key is read, so even a failure on the first key returns an empty
            // layer rather than null.
            sublayer = new CalendarLayer();
            if (layer.has("Type")) {
                sublayer.type = layer.getString("Type");
            }
            if (layer.has("Location")) {
                JSONObject imageLocation = layer.getJSONObject("Location");
                ROI  location = new ROI();
                if (imageLocation.has("X")) {
                    location.x = imageLocation.getDouble("X");
                }
                if (imageLocation.has("Y")) {
                    location.y = imageLocation.getDouble("Y");
                }
                if (imageLocation.has("W")) {
                    location.w = imageLocation.getDouble("W");
                }
                if (imageLocation.has("H")) {
                    location.h = imageLocation.getDouble("H");
                }
                if (imageLocation.has( "ContainerW")) {
                    location.ContainerW = imageLocation.getDouble("ContainerW");
                }
                if (imageLocation.has("ContainerH")) {
                    location.ContainerH = imageLocation.getDouble("ContainerH");
                }
                sublayer.location = location;
            }
            if (layer.has("Angle")) {
                sublayer.angle = layer.getInt("Angle");
            }
            if (layer.has("Pinned")) {
                sublayer.pinned = layer.getBoolean("Pinned");
            }
            if (layer.has("ContentBaseURI")) {
                sublayer.contentBaseURI = layer.getString("ContentBaseURI");
            }
            if (layer.has("ContentId")) {
                sublayer.contentId = layer.getString("ContentId");
            }
            if (layer.has("Data")) {
                JSONArray jsonData = layer.getJSONArray("Data");
                sublayer.data = parseData(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sublayer;
    }

    /**
     * Reads the top-level Contents array into CalendarContent items holding base URI, id and type.
     * Returns null when Contents is absent and an empty list when it is empty; a JSONException
     * partway returns the items added before the failing entry.
     */
    public List<CalendarContent> parseCalendarContents(String result) throws WebAPIException {
        checkError(result);
        List<CalendarContent> calendarContents = null;
        try {
            JSONObject jsObj = new JSONObject(result);
            if(jsObj.has("Contents")){
                calendarContents = new ArrayList<CalendarContent>();
                JSONArray jsCalendarContents = jsObj.getJSONArray("Contents");
                for(int i=0;i<jsCalendarContents.length();i++){
                    CalendarContent calendarContent = new CalendarContent();
                    JSONObject jsCalendarContent = jsCalendarContents.getJSONObject(i);
                    if(jsCalendarContent.has("ContentBaseURI")){calendarContent.contentBaseURI = jsCalendarContent.getString("ContentBaseURI");}
                    if(jsCalendarContent.has("ContentId")){calendarContent.contentId = jsCalendarContent.getString("ContentId");}
                    if(jsCalendarContent.has("ContentType")){calendarContent.contentType = jsCalendarContent.getString("ContentType");}
                    calendarContents.add(calendarContent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calendarContents;
    }
}
