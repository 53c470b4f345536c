/*
 * Keeps the app's persistent key-value data in three SharedPreferences files: one for user
 * settings, one for the user profile and one for general settings. Each file is wrapped by a
 * nested, lazily created singleton whose getters return a fixed default when a key is absent.
 * getInstans builds the outer singleton, which copies the three nested singletons into static
 * fields that callers then reach through its getters. Each nested store opens its file through the
 * shared static context field when it is constructed, so that field must hold a usable context
 * before any store is first built. Setters in the nested stores write one key each and commit
 * synchronously, and removeInstance wipes all three files and drops the singletons.
 */
package taltetra.com.fakegpslocation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.util.DateUtil;

public class AppPreference {
    /**
     * Unit and pass type codes exposed as constants; the distance setting below stores a boolean
     * flag rather than one of these codes.
     */
    public static final int UNITS_TYPE_KM = 1;
    public static final int UNITS_TYPE_MILES = 2;
    public static final int SKI_PASS_TYPE_AREA = 1;
    public static final int SKI_PASS_TYPE_RESORT = 2;
    /**
     * Static references to the three nested stores, filled only by the constructor; they stay null
     * until the first getInstans call, and the instance setters below overwrite these same static
     * fields.
     */
    private static PreferenceUserSettings userSettings;
    private static PreferenceUserProfil userProfil;
    private static PreferenceGeneralSettings generalSettings;
    /**
     * Shared by all three nested stores when they open their files; it starts as MyApp.appContext
     * when the class loads and is replaced on every getInstans call.
     */
    private static Context context = MyApp.appContext;
    private static AppPreference instance;

    /**
     * The passed context plays no part here: each store comes from its own getter, which reuses a
     * nested instance that is still alive, so a new AppPreference can wrap stores created earlier.
     */
    private AppPreference(Context context) {
        userSettings = PreferenceUserSettings.getUserSettingsInstance();
        userProfil = PreferenceUserProfil.getUserProfileInstance();
        generalSettings = PreferenceGeneralSettings.getGeneralSettingsInstance();
    }


    /**
     * Builds the singleton on the first call and then always stores the given context.
     * Construction runs before setInstancContext, so on the very first call the nested stores open
     * their files with the context held before this call, initially MyApp.appContext. The passed
     * context only matters for stores created later, for example after removeInstance.
     */
    public static AppPreference getInstans(Context context) {
        if (instance == null)
            instance = new AppPreference(context);

        setInstancContext(context);
        return instance;
    }

    /**
     * Clears every key in all three files and then drops the singletons, so the next getInstans
     * builds new stores over empty files. It dereferences the static store fields directly, so it
     * needs an earlier getInstans call; before that they are null and this throws
     * NullPointerException.
     */
    public static void removeInstance() {
        userSettings.removeInstance();
        userProfil.removeInstance();
        generalSettings.removeInstance();
        instance = null;
    }


    /**
     * Replaces only the static field; stores already built keep the SharedPreferences they opened.
     */
    private static void setInstancContext(Context _context) {
        context = _context;
    }

    /**
     * Returns whatever the static field holds; removeInstance leaves it pointing at the old,
     * cleared store until a new AppPreference is constructed.
     */
    public PreferenceUserProfil getUserProfil() {
        return userProfil;
    }

    /**
     * Assigns the static field through this, so every holder of the singleton sees the replacement
     * until a later constructor run overwrites it.
     */
    public void setUserProfil(PreferenceUserProfil userProfil) {
        this.userProfil = userProfil;
    }

    public PreferenceUserSettings getUserSettings() {
        return userSettings;
    }

    /**
     * Same static-field replacement as setUserProfil, visible to all callers.
     */
    public void setUserSettings(PreferenceUserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public PreferenceGeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    /**
     * Same static-field replacement, affecting every later getGeneralSettings call.
     */
    public void setGeneralSettings(PreferenceGeneralSettings generalSettings) {
        this.generalSettings = generalSettings;
    }

    /**
     * Wraps the UserSettings file: notification switches, date and time format indices, the
     * current site, unit flags, avatar, experience and currency fields.
     */
    public static class PreferenceUserSettings {
        public static final String NOTIFY_RELEVANT_KEY = "notifyRelevantpick";
        public static final String MATCHES = "matches";
        public static final String MESSAGES = "messages";
        public static final String OFFERS = "offers";
        public static final String PACKAGES = "packages";
        public static final String DELIVERED = "delivered";
        public static final String TIMEOUTS = "timeouts";
        public static final String DATE_FORMAT = "dateFormat";
        public static final String TIME_FORMAT = "timeFormat";

        private static final String CURRENT_SITE_NAME = "CurrentSiteName";
        private static final String CURRENT_SITE_ID = "CurrentSiteID";
        private static final String UNIT_DISTANCE = "UnitDistance";
        private static final String UNIT_TEMPERATURE = "UnitTemperature";
        private static final String SCREEN_AUTO_LOCK = "ScreenAutoLock";
        private static final String AVATR_INDEX = "AvatarIndex";
        private static final String EXPERIENCE = "Experience";
        /**
         * An instance field rather than static, yet the constructor reads it; field initializers
         * run before the constructor body, so it is already set by then.
         */
        public final String USER_SETTINGS = "UserSettings";

        private static final String CURRENCY_COUNTRY = "currencyCountry";
        private static final String CURRENCY_CODE = "currencyCode";

        private SharedPreferences userSettings;

        /**
         * Public and mutable, so outside code can reset or replace the shared instance; the getter
         * builds a new one only when this is null.
         */
        public static PreferenceUserSettings userSettingInstance;

        /**
         * Reads the outer static context at construction time; if that field is null here,
         * getSharedPreferences throws NullPointerException.
         */
        private PreferenceUserSettings() {
            userSettings = context.getSharedPreferences(USER_SETTINGS, Context.MODE_PRIVATE);
        }

        /**
         * Lazy creation behind a null check with no lock; repeated calls return the same object
         * until removeInstance or outside code nulls the field.
         */
        public static PreferenceUserSettings getUserSettingsInstance() {
            if (userSettingInstance == null)
                userSettingInstance = new PreferenceUserSettings();

            return userSettingInstance;
        }

        /**
         * Unlike removeAllSettings, this also nulls the singleton, so the next getter call reopens
         * the file through whatever context the outer class holds then. An AppPreference still
         * holding this object keeps using it.
         */
        public void removeInstance() {
            userSettings.edit().clear().commit();
            userSettingInstance = null;
        }

        public void setNotifyRelevantpick(boolean isNotify) {
            // Each setter opens a new editor and commits synchronously on the calling thread; the
            // boolean result of commit is discarded.
            userSettings.edit().putBoolean(NOTIFY_RELEVANT_KEY, isNotify).commit();
        }

        public boolean getNotifyRelevantpick() {
            return userSettings.getBoolean(NOTIFY_RELEVANT_KEY, false);
        }

        /**
         * Notification switches are stored as ints rather than booleans and read as 1 when never
         * set; the same holds for the other isNotify and setNotify pairs below.
         */
        public int isNotifyOffers() {
            return userSettings.getInt(OFFERS, 1);
        }

        public void setNotifyOffers(int value) {
            userSettings.edit().putInt(OFFERS, value).commit();
        }

        public int isNotifyDelivered() {
            return userSettings.getInt(DELIVERED, 1);
        }

        public void setNotityDelivered(int value) {
            userSettings.edit().putInt(DELIVERED, value).commit();
        }

        public int isNotifyNewMessages() {
            return userSettings.getInt(MESSAGES, 1);
        }

        public void setNotifyNewMessages(int value) {
            userSettings.edit().putInt(MESSAGES, value).commit();
        }


        public int isNotifyNewPackages() {
            return userSettings.getInt(PACKAGES, 1);
        }

        public void setNotifyNewPackages(int value) {
            userSettings.edit().putInt(PACKAGES, value).commit();
        }

        public int isNotifyMachesBids() {
            return userSettings.getInt(MATCHES, 1);
        }

        public void setNotifyMachesBids(int value) {
            userSettings.edit().putInt(MATCHES, value).commit();
        }

        public int isNotifyEventsBeforExpiration() {
            return userSettings.getInt(TIMEOUTS, 1);
        }

        public void setNotifyEventsBeforExpiration(int value) {
            userSettings.edit().putInt(TIMEOUTS, value).commit();
        }

        /**
         * A format index that reads 0 when unset; its meaning is decided by the callers that use
         * it.
         */
        public int getDateFormat() {
            return userSettings.getInt(DATE_FORMAT, 0);
        }

        public void setDateFormat(int value) {
            userSettings.edit().putInt(DATE_FORMAT, value).commit();
        }

        public int getTimeFormat() {
            return userSettings.getInt(TIME_FORMAT, 0);
        }

        public void setTimeFormat(int value) {
            userSettings.edit().putInt(TIME_FORMAT, value).commit();
        }

        public void setCurrentSiteID(String sideID) {
            userSettings.edit().putString(CURRENT_SITE_ID, sideID).commit();
        }

        public void setCurrentSiteName(String siteName) {
            userSettings.edit().putString(CURRENT_SITE_NAME, siteName).commit();
        }

        /**
         * Stores true for miles, so setDistanceUnit(true) makes getDistanceUnitName return Mile
         * and getDistanceUnitFactor return 1609.34.
         */
        public void setDistanceUnit(boolean isMiles) {
            userSettings.edit().putBoolean(UNIT_DISTANCE, isMiles).commit();
        }

        public void setTemperatureUnit(boolean isFahrenheit) {
            userSettings.edit().putBoolean(UNIT_TEMPERATURE, isFahrenheit).commit();
        }


        public void setScreenAutoLock(boolean isAutoLock) {
            userSettings.edit().putBoolean(SCREEN_AUTO_LOCK, isAutoLock).commit();
        }

        public void setAvatarIndex(int index) {
            userSettings.edit().putInt(AVATR_INDEX, index).commit();
        }

        public void setExperience(int experience) {
            userSettings.edit().putInt(EXPERIENCE, experience).commit();
        }

        /**
         * Returns an empty string when no site id was stored, while getCurrentSiteName falls back
         * to None instead.
         */
        public String getCurrentSiteID() {
            return userSettings.getString(CURRENT_SITE_ID, "");
        }

        public String getCurrentSiteName() {
            return userSettings.getString(CURRENT_SITE_NAME, "None");
        }


        /*
            false- Kilometers
            true- Miles
         */
        public boolean getDistanceUnit() {
            return userSettings.getBoolean(UNIT_DISTANCE, false);
        }

        /**
         * Chooses the label from the stored flag; if nothing was stored, the result is Km.
         */
        public String getDistanceUnitName() {

            if (getDistanceUnit()) {
                return "Mile";
            }
            return "Km";
        }

        /*
            meters per mile 1609.34
            meters per kilometer 1000
         */
        public double getDistanceUnitFactor() {


            // Dividing a distance in meters by this gives the display unit: 5000 / 1609.34 ≈ 3.11
            // miles, or 5000 / 1000 = 5 km when the flag is unset.
            if (getDistanceUnit())
                return 1609.34;
            return 1000;

        }

		/*
            false- Celsius
			true- Fahrenheit
		 */

        public boolean getTemperatureUnit() {
            return userSettings.getBoolean(UNIT_TEMPERATURE, false);
        }

        public boolean getScreenAutoLock() {
            // Defaults to true, unlike the unit flags, so auto lock reads as on until a value is
            // stored.
            return userSettings.getBoolean(SCREEN_AUTO_LOCK, true);
        }

        public int getAvatarIndex() {
            // Avatar index reads 0 when unset.
            return userSettings.getInt(AVATR_INDEX, 0);
        }

        public int getExperience() {
            // Defaults to 1 rather than 0.
            return userSettings.getInt(EXPERIENCE, 1);
        }

        /**
         * Currency country and code both read as empty strings until stored.
         */
        public String getCurrencyCountry() {
            return userSettings.getString(CURRENCY_COUNTRY, "");
        }

        public void setCurrencyCountry(String currencyCountry) {
            userSettings.edit().putString(CURRENCY_COUNTRY, currencyCountry).commit();
        }

        public String getCurrencyCode() {
            return userSettings.getString(CURRENCY_CODE, "");
        }

        public void setCurrencyCode(String currencyCode) {
            userSettings.edit().putString(CURRENCY_CODE, currencyCode).commit();
        }

        /**
         * Clears the whole UserSettings file but keeps the singleton, so later calls through the
         * same object go on working against the now-empty file.
         */
        public void removeAllSettings() {
            userSettings.edit().clear().commit();
        }

    }

    /**
     * Wraps the UserProfile file: identity and credentials, address, social login fields, document
     * image paths, verification flags, and courier and owner review counters.
     */
    public static class PreferenceUserProfil {
        private static final String USER_ID = "appUser_id";
        private static final String SECRET = "AppUserSecret";
        private static final String COUNTRY = "country";
        private static final String STREET_AND_NUMBER_BUILDING = "streeAndNumberBuilding";
        private static final String HAV_GOT_THE_GIFT = "hav_got_the_gift";
        private static final String STREET = "street";
        private static final String CITY = "city";
        private static final String ZIP_CODE = "zipCode";
        private static final String USER_FIRST_NAME = "firstNaem";
        private static final String USER_LAST_NAME = "lastName";
        private static final String USER_LOCAL_IMAGE_PATH = "userLocalImagePath";
        private static final String COURIER_MAIN_VEHICLE = "courierMainVheicle";
        private static final String USER_SERVER_IMAGE_URL = "userServerImageUrl";
        private static final String USER_FBID = "userFBID";
        private static final String USER_TWITTER_ID = "twitterID";
        private static final String USER_TYPE = "userType";
        private static final String USER_EMAIL = "userEmail";
        private static final String FACEBOOK_USER_NAME = "facebook_user_name";
        private static final String TWITTER_USER_NAME = "twitter_user_name";
        private static final String TWITTER_TOKEN = "twitter_token";
        private static final String TWITTER_SECRET = "twitter_secret";
        private static final String FACEBOOK_TOKEN = "facebook_token";
        public static final String USER_PROFILE = "UserProfile";
        private static final String EMAIL_VERIFIED = "email_verified";
        private static final String SMS_AUTH = "sms_auth";
        private static final String CREATED = "created_at";
        private static final String PROOF_OF_RES = "proof_of_res";
        private static final String PROOF_OF_RESIDENCE = "proofOfResidence";
        private static final String OFFICIAL_DOCUMENT1 = "officialDocument1";
        private static final String OFFICIAL_DOCUMENT2 = "officialDocument2";
        private static final String OFFICIAL_DOCUMENT3 = "officialDocument3";
        private static final String MOBILE_PHONE_NUMBER = "mobilePhoneNumber";
        private static final String DATE_OF_BIRTH = "dateOfBirth";
        private static final String IS_COURIER = "is_courier";
        private static final String COURIER_TOTAL_REVIEWS = "courier_total_reviews";
        private static final String CORIER_AVERAGE_SUM = "courier_average_sum";
        private static final String CORIER_AVERAGE = "courier_average";
        private static final String OWNER_TOTAL_REVIEWS = "owner_total_reviews";
        private static final String OWNER_AVERAGE_SUM = "owner_average_sum";
        private static final String OWNER_AVERAGE = "owner_average";
        private SharedPreferences userProfile;


        /**
         * Private here, unlike the other two nested singletons, so only getUserProfileInstance and
         * removeInstance change it.
         */
        private static PreferenceUserProfil userProfileInstance;

        private PreferenceUserProfil() {
            // Opens the file through the outer static context, the same one shared by the other
            // two stores.
            userProfile = context.getSharedPreferences(USER_PROFILE, Context.MODE_PRIVATE);
        }

        public static PreferenceUserProfil getUserProfileInstance() {
            if (userProfileInstance == null)
                userProfileInstance = new PreferenceUserProfil();

            return userProfileInstance;
        }

        /**
         * Wipes the profile file and drops the singleton; the next getUserProfileInstance opens
         * the file again.
         */
        public void removeInstance() {
            userProfile.edit().clear().commit();
            userProfileInstance = null;
        }


        public void setCreatedAt(String value) {
            userProfile.edit().putString(CREATED, value).commit();
        }

        /**
         * The creation time is kept as plain text with no parsing, and reads as an empty string
         * when unset.
         */
        public String getCreatedAT() {
            return userProfile.getString(CREATED, "");
        }

        public void setProofOfRes(String value) {
            userProfile.edit().putString(PROOF_OF_RES, value).commit();
        }

        public String getProofOfRes() {
            return userProfile.getString(PROOF_OF_RES, "");
        }

        /**
         * The review counters and averages are plain ints stored as given; nothing here derives an
         * average from a sum and count, and each reads 0 when unset.
         */
        public void setCourierTotalReviews(int value) {
            userProfile.edit().putInt(COURIER_TOTAL_REVIEWS, value).commit();
        }

        public int getCourierTotalReviews() {
            return userProfile.getInt(COURIER_TOTAL_REVIEWS, 0);
        }

        public void setCourierAverage(int value) {
            userProfile.edit().putInt(CORIER_AVERAGE, value).commit();
        }

        public int getCourierAverage() {
            return userProfile.getInt(CORIER_AVERAGE, 0);
        }

        public void setCourierAverageSum(int value) {
            userProfile.edit().putInt(CORIER_AVERAGE_SUM, value).commit();
        }

        public int getCourierAverageSum() {
            return userProfile.getInt(CORIER_AVERAGE_SUM, 0);
        }

        //OWNER
        public void setOwnerTotalReviews(int value) {
            userProfile.edit().putInt(OWNER_TOTAL_REVIEWS, value).commit();
        }

        public int getOwnerTotalReviews() {
            return userProfile.getInt(OWNER_TOTAL_REVIEWS, 0);
        }

        public void setOwnerAverage(int value) {
            userProfile.edit().putInt(OWNER_AVERAGE, value).commit();
        }

        public int getOwnerAverage() {
            return userProfile.getInt(OWNER_AVERAGE, 0);
        }

        public void setOwnerAverageSum(int value) {
            userProfile.edit().putInt(OWNER_AVERAGE_SUM, value).commit();
        }

        public int getOwnerAverageSum() {
            return userProfile.getInt(OWNER_AVERAGE_SUM, 0);
        }

        /**
         * Verification and role flags in this store read false when never stored.
         */
        public void setEmeailVerified(boolean isVerified) {
            userProfile.edit().putBoolean(EMAIL_VERIFIED, isVerified).commit();
        }

        public boolean isEmailVerified() {
            return userProfile.getBoolean(EMAIL_VERIFIED, false);
        }

        public void setSMSAuth(boolean isVerified) {
            userProfile.edit().putBoolean(SMS_AUTH, isVerified).commit();
        }

        public boolean isSMSAuth() {
            return userProfile.getBoolean(SMS_AUTH, false);
        }

        public void setIsCourier(boolean is) {
            userProfile.edit().putBoolean(IS_COURIER, is).commit();
        }

        public boolean isCourier() {
            return userProfile.getBoolean(IS_COURIER, false);
        }

        public void setDateOfBirth(String dateOfBirth) {
            userProfile.edit().putString(DATE_OF_BIRTH, dateOfBirth).commit();
        }

        public String getDateOfBirth() {
            return userProfile.getString(DATE_OF_BIRTH, "");
        }

        public void setMobilePhoneNumber(String value) {
            userProfile.edit().putString(MOBILE_PHONE_NUMBER, value).commit();
        }

        public String getMobilePhoneNumber() {
            return userProfile.getString(MOBILE_PHONE_NUMBER, "");
        }


        public void setCountry(String value) {
            userProfile.edit().putString(COUNTRY, value).commit();
        }

        public String getCountry() {
            return userProfile.getString(COUNTRY, "");
        }

        public void setStreeAndNumberBuilding(String value) {
            userProfile.edit().putString(STREET_AND_NUMBER_BUILDING, value).commit();
        }

        public String getStreeAndNumberBuilding() {
            return userProfile.getString(STREET_AND_NUMBER_BUILDING, "");
        }

        /**
         * This flag is read back by isHavGotTheGift further down, which returns false when it is
         * unset.
         */
        public void setHavGotTheGift(boolean value) {
            userProfile.edit().putBoolean(HAV_GOT_THE_GIFT, value).commit();
        }

        public void setStreet(String value) {
            userProfile.edit().putString(STREET, value).commit();
        }

        public String getStreet() {
            return userProfile.getString(STREET, "");
        }

        public void setCity(String value) {
            userProfile.edit().putString(CITY, value).commit();
        }

        public String getCity() {
            return userProfile.getString(CITY, "");
        }

        public void setZipCode(String value) {
            userProfile.edit().putString(ZIP_CODE, value).commit();
        }

        public String getZipCode() {
            return userProfile.getString(ZIP_CODE, "");
        }

        public void setFirstName(String value) {
            userProfile.edit().putString(USER_FIRST_NAME, value).commit();
        }

        public String getFirstName() {
            return userProfile.getString(USER_FIRST_NAME, "");
        }

        public void setLastName(String lastName) {
            userProfile.edit().putString(USER_LAST_NAME, lastName).commit();
        }

        public String getLastName() {
            return userProfile.getString(USER_LAST_NAME, "");
        }


        public void setUserLocalImagePath(String userLocalImagePath) {
            userProfile.edit().putString(USER_LOCAL_IMAGE_PATH, userLocalImagePath).commit();
        }

        public String getUserLocalImagePath() {
            return userProfile.getString(USER_LOCAL_IMAGE_PATH, "");
        }

        public void setOfficialDocumentImagePath1(String officialDocumentImagePath1) {
            userProfile.edit().putString(OFFICIAL_DOCUMENT1, officialDocumentImagePath1).commit();
        }

        public String getOfficialDocumentImagePath1() {
            return userProfile.getString(OFFICIAL_DOCUMENT1, "");
        }

        public void setOfficialDocumentImagePath2(String officialDocumentImagePath2) {
            userProfile.edit().putString(OFFICIAL_DOCUMENT2, officialDocumentImagePath2).commit();
        }

        public String getOfficialDocumentImagePath2() {
            return userProfile.getString(OFFICIAL_DOCUMENT2, "");
        }

        public void setOfficialDocumentImagePath3(String officialDocumentImagePath3) {
            userProfile.edit().putString(OFFICIAL_DOCUMENT3, officialDocumentImagePath3).commit();
        }

        public String getOfficialDocumentImagePath3() {
            return userProfile.getString(OFFICIAL_DOCUMENT3, "");
        }


        public void setProofOfResidenceImagePath(String proofOfResidenceImagePath) {
            userProfile.edit().putString(PROOF_OF_RESIDENCE, proofOfResidenceImagePath).commit();
        }

        public String getproofOfResidenceImagePath() {
            return userProfile.getString(PROOF_OF_RESIDENCE, "");
        }

        public void setCourierMainVehicle(String courierMainVehicle) {
            userProfile.edit().putString(COURIER_MAIN_VEHICLE, courierMainVehicle).commit();
        }

        public String getCourierMainVehicle() {
            return userProfile.getString(COURIER_MAIN_VEHICLE, "");
        }


        public void setUserServerImageUrl(String value) {
            userProfile.edit().putString(USER_SERVER_IMAGE_URL, value).commit();
        }

        public String getUserServerImageURl() {
            return userProfile.getString(USER_SERVER_IMAGE_URL, "");
        }

        /**
         * The user id and secret live in the profile file, so removeInstance or removeAll erases
         * them along with everything else.
         */
        public void setUserId(String value) {
            userProfile.edit().putString(USER_ID, value).commit();
        }

        public void setUserSecret(String value) {
            userProfile.edit().putString(SECRET, value).commit();
        }

        public String getUserId() {
            return userProfile.getString(USER_ID, "");
        }

        public String getUserSecret() {
            return userProfile.getString(SECRET, "");
        }

        /**
         * Joins the stored names with one space. With neither name stored the result is a single
         * space, and with only a first name A it is A followed by a trailing space.
         */
        public String getUserName() {
            return getFirstName() + " " + getLastName();
        }

        public boolean isHavGotTheGift() {
            return userProfile.getBoolean(HAV_GOT_THE_GIFT, false);
        }

        public void setUserFBID(String userFBID) {
            userProfile.edit().putString(USER_FBID, userFBID).commit();
        }

        public String getUserFBID() {
            return userProfile.getString(USER_FBID, "");
        }

        public void setUserTwitterID(String userTwitterID) {
            userProfile.edit().putString(USER_TWITTER_ID, userTwitterID).commit();
        }

        public String getUserTwitterID() {
            return userProfile.getString(USER_TWITTER_ID, "");

        }

        /**
         * The type code reads 0 when unset.
         */
        public void setUserType(int userType) {
            userProfile.edit().putInt(USER_TYPE, userType).commit();
        }

        public int getUserType() {
            return userProfile.getInt(USER_TYPE, 0);
        }

        public void setUserEmail(String value) {
            userProfile.edit().putString(USER_EMAIL, value).commit();
        }

        public String getUserEmail() {
            return userProfile.getString(USER_EMAIL, "");
        }

        public void setFacebookUserName(String str) {
            userProfile.edit().putString(FACEBOOK_USER_NAME, str).commit();
        }

        public String getFacebookUserName() {
            return userProfile.getString(FACEBOOK_USER_NAME, "");
        }

        public void setTwitterUserName(String str) {
            userProfile.edit().putString(TWITTER_USER_NAME, str).commit();
        }

        public String getTwitterUserName() {
            return userProfile.getString(TWITTER_USER_NAME, "");
        }

        public void setTwitterToken(String str) {
            userProfile.edit().putString(TWITTER_TOKEN, str).commit();
        }

        public String getTwitterToken() {
            return userProfile.getString(TWITTER_TOKEN, "");
        }

        public void setFacebookToken(String str) {
            userProfile.edit().putString(FACEBOOK_TOKEN, str).commit();
        }

        public String getFacebookToken() {
            return userProfile.getString(FACEBOOK_TOKEN, "");
        }

        public void setTwitterSecret(String str) {
            userProfile.edit().putString(TWITTER_SECRET, str).commit();
        }

        public String getTwitterSecret() {
            return userProfile.getString(TWITTER_SECRET, "");
        }

        /**
         * Clears the profile file but keeps this singleton usable.
         */
        public void removeAll() {
            userProfile.edit().clear().commit();
        }
    }

    /**
     * Wraps the GeneralSettings file: app and server metadata, cached location, screen size, login
     * level, delivery form values, admin contacts and per-user counters.
     */
    public static class PreferenceGeneralSettings {
        public final String GENERAL_SETTINGS = "GeneralSettings";
        private static final String LAST_FAQ_UPDATED = "LastFAQUpdate";
        public static final String SCREEN_HIGHT = "ScreenHight";
        public static final String SCREEN_WIDTH = "ScreenWidth";
        public static final String LAST_READ_MESSAGE_COUNT = "LastReadMessageCount";
        public static final String LAT = "Lat";
        public static final String LON = "Lon";
        /**
         * Prefixed with MyApp.appVersion when the class loads, so each app version reads and
         * writes its own key. After a version change, getGCMKey finds nothing and returns an empty
         * string until setGCMKey runs again.
         */
        public static final String GCM_KEY = MyApp.appVersion + "GcmKey";
        private static final String APPLICATION_NAME = "ApplicationName";
        private static final String VERSION = "Version";
        private static final String SERVER_TIME = "ServerTime";
        private static final String PACKAGE_EXPIRATION = "PackageExpiration";
        public static final String USER_LOGIN_LEVEL = "userLoginLevel";
        private static final String DELIVERIES_REFESH_RATE = "DeliveriesRefreshRate";
        public static final String PICUP_RADIUS = "picupRadius";
        public static final String DELIVERY_TIME = "deliveryTime";
        public static final String DELIVERY_PRICE = "deliveryPrice";
        public static final String DIMENSION = "dimension";
        public static final String PROPERTIES_FRAGILE = "propertiesFragile";
        public static final String PROPERTIES_WEIGHT = "propertiesWeight";
        public static final String PROPERTIES_TEMPERTURE = "propertiesTemperture";
        private static final String ADMIN_PHONE = "adminPhone";
        private static final String ADMIN_MAIL = "adminMail";
        private static final String HAS_GENERATE_DB = "has_generate_db12";
        private static final String UNVIEW_NEGO_COUNT = "UnViewNegoCount";

        private SharedPreferences generalSettings;

        public static PreferenceGeneralSettings generalSettingInstance;

        private PreferenceGeneralSettings() {
            // Opens the file through the outer static context when the singleton is first built.
            generalSettings = context.getSharedPreferences(GENERAL_SETTINGS, Context.MODE_PRIVATE);
        }

        public static PreferenceGeneralSettings getGeneralSettingsInstance() {
            if (generalSettingInstance == null)
                generalSettingInstance = new PreferenceGeneralSettings();

            return generalSettingInstance;
        }

        /**
         * Clearing this file resets the cached location, the GCM key, the database flag and the
         * per-user counters to their defaults.
         */
        public void removeInstance() {
            generalSettings.edit().clear().commit();
            generalSettingInstance = null;
        }

        public void setApplicationName(String str) {
            generalSettings.edit().putString(APPLICATION_NAME, str).commit();
        }

        public String getApplicationName() {
            // Falls back to a fixed default name when none is stored.
            return generalSettings.getString(APPLICATION_NAME, "PikPack");
        }

        public void setAppServerVersion(String str) {
            generalSettings.edit().putString(VERSION, str).commit();
        }

        public String getAppServerVersion() {
            // Returns a fixed default version string until setAppServerVersion stores one.
            return generalSettings.getString(VERSION, "1.0.0");
        }

        public void setServerTime(String str) {
            generalSettings.edit().putString(SERVER_TIME, str).commit();
        }

        public String getServerTime() {
            // When unset, the default is the current device time formatted as year-month-day
            // hour:minute:second; it is built on every call, so two reads can differ.
            return generalSettings.getString(SERVER_TIME, DateUtil.getCurrentDateAsString("yyyy-MM-dd HH:mm:ss"));
        }

        public void setLasFaqUpdated(long date) {
            generalSettings.edit().putLong(LAST_FAQ_UPDATED, date).commit();
        }

        public long getLastFaqUpdated() {
            // When unset, returns the current time in milliseconds, computed on each call.
            return generalSettings.getLong(LAST_FAQ_UPDATED, DateUtil.getCurrentDateInMilli());
        }

        public void setPackageExprationCount(long count) {
            generalSettings.edit().putLong(PACKAGE_EXPIRATION, count).commit();
        }

        public long getPackageExprationCount() {
            // Returns a fixed span, 3 * 60 * 60 * 1000 = 10,800,000 ms, and does not read the
            // PACKAGE_EXPIRATION key that setPackageExprationCount writes.
            return 3 * (60 * 60 * 1000);//3hours

        }

        public void setUserLoginLevel(int userLoginLevel) {
            generalSettings.edit().putInt(USER_LOGIN_LEVEL, userLoginLevel).commit();
        }

        public void setDeliveriesRefreshRate(boolean isUpload) {
            // Stores a flag under the refresh-rate key; isDeliveriesNeedRefreshRate reads it back
            // and returns false when it is unset.
            generalSettings.edit().putBoolean(DELIVERIES_REFESH_RATE, isUpload).commit();
        }

        public boolean isDeliveriesNeedRefreshRate() {
            return generalSettings.getBoolean(DELIVERIES_REFESH_RATE, false);
        }

        public void setPicupRadius(String pickupRadius) {
            // Delivery form values are kept as strings with empty defaults; any parsing happens in
            // the callers.
            generalSettings.edit().putString(PICUP_RADIUS, pickupRadius).commit();
        }

        public String getPicupRadius() {
            return generalSettings.getString(PICUP_RADIUS, "");
        }

        public void setDeliveryTime(String deliveryTime) {
            generalSettings.edit().putString(DELIVERY_TIME, deliveryTime).commit();
        }

        public String getDeliveryTime() {
            return generalSettings.getString(DELIVERY_TIME, "");
        }

        public void setDeliveryPrice(String deliveryPrice) {
            generalSettings.edit().putString(DELIVERY_PRICE, deliveryPrice).commit();
        }

        public String getDeliveryPrice() {
            return generalSettings.getString(DELIVERY_PRICE, "");
        }

        public void setDimension(String dimension) {
            generalSettings.edit().putString(DIMENSION, dimension).commit();
        }

        public String getDimension() {
            return generalSettings.getString(DIMENSION, "");
        }

        public void setPropertiesFragile(String propertiesFragile) {
            generalSettings.edit().putString(PROPERTIES_FRAGILE, propertiesFragile).commit();
        }

        public String getPropertiesFragile() {
            return generalSettings.getString(PROPERTIES_FRAGILE, "");
        }

        public void setPropertiesWeight(String propertiesWeight) {
            generalSettings.edit().putString(PROPERTIES_WEIGHT, propertiesWeight).commit();
        }

        public String getPropertiesWeight() {
            return generalSettings.getString(PROPERTIES_WEIGHT, "");
        }

        public void setPropertiesTemperture(String propertiesTemperture) {
            generalSettings.edit().putString(PROPERTIES_TEMPERTURE, propertiesTemperture).commit();
        }

        public String Temperture() {
            // Reads the value written by setPropertiesTemperture, or an empty string.
            return generalSettings.getString(PROPERTIES_TEMPERTURE, "");
        }

        public void setLat(String lat) {
            // Coordinates are stored as strings; getLat and getLon return 0.0 when they are unset.
            generalSettings.edit().putString(LAT, lat).commit();
        }

        public void setLon(String lon) {
            generalSettings.edit().putString(LON, lon).commit();
        }

        public void setGCMKey(String gcm) {
            generalSettings.edit().putString(GCM_KEY, gcm).commit();
        }

        public void setScreenWidth(int width) {
            generalSettings.edit().putInt(SCREEN_WIDTH, width).commit();
        }

        public void setScreenHight(int hight) {
            generalSettings.edit().putInt(SCREEN_HIGHT, hight).commit();
        }

        public void setLastReadMessageCount(String userId, int length) {
            // The key is the user id followed by the base key, so each user has a separate count:
            // id 42 writes 42LastReadMessageCount, and a null id becomes the text null through
            // string concatenation.
            generalSettings.edit().putInt(userId + LAST_READ_MESSAGE_COUNT, length).commit();
        }

        public String getLat() {
            return generalSettings.getString(LAT, "0.0");
        }

        public String getLon() {
            return generalSettings.getString(LON, "0.0");
        }

        public String getLocation() {
            // Builds lat,lon text from the stored strings, giving 0.0,0.0 when neither is set.
            return getLat() + "," + getLon();
        }

        public String getGCMKey() {
            return generalSettings.getString(GCM_KEY, "");
        }

        public int getUserLoginLevel() {
            // Login level reads 0 when unset.
            return generalSettings.getInt(USER_LOGIN_LEVEL, 0);
        }

        public int getScreenWidth() {
            // Screen width and height read 0 until they are stored.
            return generalSettings.getInt(SCREEN_WIDTH, 0);
        }

        public int getScreenHight() {
            return generalSettings.getInt(SCREEN_HIGHT, 0);
        }

        public int getLastReadMessageCount(String userId) {
            // Uses the same per-user key as the setter; it returns 0 for users whose count was
            // never written.
            return generalSettings.getInt(userId + LAST_READ_MESSAGE_COUNT, 0);
        }

        public String getAdminPhone() {
            return generalSettings.getString(ADMIN_PHONE, "");
        }

        public void setAdminPhone(String phone) {
            generalSettings.edit().putString(ADMIN_PHONE, phone).commit();
        }

        public String getAdminMail() {
            return generalSettings.getString(ADMIN_MAIL, "");
        }

        public void setAdminMail(String mail) {
            generalSettings.edit().putString(ADMIN_MAIL, mail).commit();
        }

        public void setHasGenerateDB(boolean isHas) {
            generalSettings.edit().putBoolean(HAS_GENERATE_DB, isHas).commit();
        }

        public boolean isHasGenerateDB() {
            // Reads false until setHasGenerateDB(true) is called, and again after removeInstance
            // clears the file.
            return generalSettings.getBoolean(HAS_GENERATE_DB, false);
        }

        public void setUnviewNegoValue(int value) {
            generalSettings.edit().putInt(UNVIEW_NEGO_COUNT, value).commit();
        }

        public int getUnviewNegoValue() {
            // The count reads 0 when unset.
            return generalSettings.getInt(UNVIEW_NEGO_COUNT, 0);
        }


    }

}
