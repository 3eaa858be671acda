/*
 * Turns JSON replies from the server into model beans, lists and plain values, and writes the
 * logged-in user's fields into a SharePreferenceUtil. getErrorMessage and getTypeResponse read the
 * top-level msg and type fields, while every other parser starts from the reply's data member. All
 * methods are static and share no state. Each parser catches JSONException, prints the stack trace
 * and returns what it had built so far, so callers get a partly filled list or bean instead of an
 * exception.
 */
package com.lantador.httputil;

import com.lantador.model.CheckBean;
import com.lantador.model.GlucoseBean;
import com.lantador.model.LiquidBean;
import com.lantador.model.LocationBean;
import com.lantador.model.MedicalBean;
import com.lantador.model.NewsBean;
import com.lantador.model.PressureBean;
import com.lantador.model.QuestionBean;
import com.lantador.model.UserSettingBean;
import com.lantador.model.VersionBean;
import com.lantador.model.WeatherBean;
import com.lantador.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:处理数据的帮助类
 */
public class JsonResponseUtil {
    /**
     * 获取服务器返回的错误信息
     */
    public static String getErrorMessage(JSONObject response){
        // Fallback text, returned when msg is absent or cannot be read as a string.
        String errorMessage="null error";
        try {
            errorMessage=response.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }

    /**
     * 获取服务器返回的type状态
     */
    public static boolean getTypeResponse(JSONObject response){
        // A missing or unreadable type field gives false, the same result as an explicit false.
        try {
            boolean type=response.getBoolean("type");
            if( type) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存服务器返回的用户信息
     */
    public static void getUserBeanResponse(SharePreferenceUtil util,JSONObject response){
        // Values are stored one at a time in this order. A missing key stops the sequence and
        // keeps the values already written. For example, a reply without sex still stores the
        // token, face, id and mobile and sets the quit flag, but sex and nickname keep their old
        // values.
        try {
            JSONObject userobj=response.getJSONObject("data");
            // The token is kept as the cookie value for later requests.
            util.setCookie(userobj.getString("token"));
            util.setIcon(userobj.getString("face"));
            util.setId(userobj.getString("id"));
            // The mobile number is stored through the name setter.
            util.setName(userobj.getString("mobile"));
            util.setquiteflag(true);
            util.setSex(userobj.getString("sex"));
            util.setNickName(userobj.getString("nickname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器返回的验证码
     */
    public static String getCodeVerfyResponse(JSONObject response){
        // Empty string is the result when data or code is missing.
        String code="";
        try {
            JSONObject userobj=response.getJSONObject("data");
            code = userobj.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取问题列表
     */
    public static List<QuestionBean> getQuestionBean(JSONObject response){
        // Created before parsing so it can be returned partly filled. If element i fails, elements
        // 0 to i-1 stay in the list.
        List<QuestionBean> questionList=new ArrayList<>();
        try {
            JSONArray quetionArray=response.getJSONArray("data");

            // A missing key in any element ends the whole loop, not just that element.
            for (int i=0;i<quetionArray.length();i++){
                JSONObject questionObj=quetionArray.getJSONObject(i);
                QuestionBean questionBean=new QuestionBean();

                questionBean.setQuesionuserId(questionObj.getString("user_id"));
                questionBean.setQuestionAnwer(questionObj.getString("answer"));
                questionBean.setQuestionId(questionObj.getString("id"));
                questionBean.setQuestionQues(questionObj.getString("question"));
                questionBean.setQuestionTitle(questionObj.getString("title"));
                questionBean.setQuestionTime(questionObj.getString("addtime"));
                questionList.add(questionBean);
            }
            return questionList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  questionList;
    }


    /**
     * 获取所有地址的信息
     */
    public static List<LocationBean> getLocatinAddress(JSONObject response){
        // Same partial-result rule as the question list. An element that fails is dropped, and
        // parsing stops there.
        List<LocationBean> addressList=new ArrayList<>();
        try{
            JSONArray addressArray=response.getJSONArray("data");
            for (int i=0;i<addressArray.length();i++){
                JSONObject addressObj=addressArray.getJSONObject(i);
                LocationBean locationBean=new LocationBean();
                locationBean.setLocationAddress(addressObj.getString("address"));
                locationBean.setLocationName(addressObj.getString("title"));
                locationBean.setLocationPhone(addressObj.getString("tel"));
                // The points value is read as text of the form "lon,lat". For example,
                // "116.40,39.90" splits into index 0, longitude 116.40, and index 1, latitude
                // 39.90.
                String [] latlonArray=addressObj.get("baidu_points").toString().trim().split("\\,");
                locationBean.setLocationlatitude(Double.valueOf(latlonArray[1]));
                locationBean.setLocationlongitude(Double.valueOf(latlonArray[0]));
                addressList.add(locationBean);
            }
            return addressList;
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        }
        return  addressList;
    }

    /**
     * 获取所有问题分类
     */
    public static List<String> getQuetionType(JSONObject response){
        List<String> questiontypeList=new ArrayList<>();
        try {
            // Here data is an object, not an array. Its serialized text is split by getArray
            // rather than walked by key.
            JSONObject  typeobj=response.getJSONObject("data");
            // getArray is called again on every check and every add, so the object is serialized
            // anew each time.
            for (int i=0;i<getArray(typeobj).length;i++){
                questiontypeList.add(getArray(typeobj)[i]);
            }
            return questiontypeList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  questiontypeList;
    }

    /**
     * 获取版本号的JSON数据
     */
    public static VersionBean getVersionBean(JSONObject response){
        // On failure the bean keeps default values for the failing key and every key after it.
        VersionBean versionBean=new VersionBean();
        try {
            JSONObject versionObj= response.getJSONObject("data");
                versionBean.setAppName(versionObj.getString("name"));
                versionBean.setVersionCode(versionObj.getString("vsersion_code"));
                versionBean.setVersionName(versionObj.getString("vsersion_name"));
                versionBean.setAppUrl(versionObj.getString("app_android_url"));
            return versionBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  versionBean;
    }

    /**
     * 获取新闻列表信息
     */
    public static List<NewsBean> getNewsBean(JSONObject response){
        List<NewsBean> newsList=new ArrayList<>();
        try {
            JSONArray newsArray= response.getJSONArray("data");
            for(int i=0;i<newsArray.length();i++){
                JSONObject newsobj=newsArray.getJSONObject(i);
                NewsBean newsbean=new NewsBean();
                newsbean.setNewsId(newsobj.getString("id"));
                newsbean.setNewsTitle(newsobj.getString("title"));
                newsbean.setNewsThumb(newsobj.getString("thumb"));
                newsbean.setNewsDescription(newsobj.getString("description"));
                newsList.add(newsbean);
            }
            return newsList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  newsList;
    }


    /**
     * 获取健康档案信息
     */
    public static List<MedicalBean> getMedicalBean(JSONObject response){
        List<MedicalBean> medicalBeanList=new ArrayList<>();
        try {
            JSONArray medicalArray=response.getJSONArray("data");
            for(int i=0;i<medicalArray.length();i++){
                JSONObject medcialObj=medicalArray.getJSONObject(i);
                MedicalBean medicalBean=new MedicalBean();
                medicalBean.setMedicalId(medcialObj.getString("id"));
                medicalBean.setMedicalUserId(medcialObj.getString("user_id"));
                medicalBean.setMedicalTitle(medcialObj.getString("title"));
                medicalBean.setMedicalAddress(medcialObj.getString("address"));
                medicalBean.setMedicalNote(medcialObj.getString("note"));
                medicalBean.setMedicalAddTime(medcialObj.getString("addtime"));
                // photo must be present as an array, or the whole parse stops here.
                JSONArray photoArray= medcialObj.getJSONArray("photo");
                // Stays null when the photo array is empty, so the bean gets null rather than a
                // zero-length array.
                String[] data = null;
                if(photoArray.length()!=0){
                     data = new String[photoArray.length()];
                    for(int j=0;j<photoArray.length();j++){
                        // String.valueOf turns non-string entries, such as numbers, into text.
                        data[j]=String.valueOf(photoArray.get(j));
                    }
                }
                medicalBean.setArray(data);
                medicalBeanList.add(medicalBean);
            }
            return medicalBeanList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  medicalBeanList;
    }

    /**
     * 获取当前用户的基本健康状态
     */
    public static UserSettingBean getUserSetBean(JSONObject response){
        UserSettingBean userSettingBean=new UserSettingBean();
        try {
            JSONObject setObj=response.getJSONObject("data");
            // optString with an empty-string fallback means a missing key does not throw. Only a
            // missing data object reaches the catch, so the bean is either filled from data or
            // left untouched.
            userSettingBean.setUserSettingid(setObj.optString("id",""));
            userSettingBean.setUserdate(setObj.optString("birthday",""));
            userSettingBean.setUserheight(setObj.optString("height",""));
            userSettingBean.setUserWeight(setObj.optString("weight",""));
            userSettingBean.setUserMedical(setObj.optString("medical_history",""));

            userSettingBean.setUserSmoke(setObj.optString("smoke",""));
            userSettingBean.setUserDiabetes(setObj.optString("diabetes",""));
            userSettingBean.setUserHypertension(setObj.optString("hypertension",""));
            userSettingBean.setUserHyperlipemia(setObj.optString("hyperlipemia",""));
            userSettingBean.setUserFruit(setObj.optString("fruits",""));
            userSettingBean.setUserSport(setObj.optString("sport",""));
            userSettingBean.setUserCold(setObj.optString("cold",""));
            userSettingBean.setUserSleep(setObj.optString("sleep",""));
            userSettingBean.setUserThirst(setObj.optString("thirst",""));
            userSettingBean.setUserEnergy(setObj.optString("energy",""));
            userSettingBean.setUserAppetite(setObj.optString("appetite",""));
            return userSettingBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userSettingBean;
    }

    /**
     * 获取当前用户的检查结果
     */
    public static CheckBean getCheckBean(JSONObject response){
        CheckBean checkBean=new CheckBean();
        try {
            JSONObject dataObj=response.getJSONObject("data");
            // A missing health_index gives "60".
            checkBean.setHealthIndex(dataObj.optString("health_index","60"));
            // Unlike health_index, the archive, yszs and jkgj objects are required. If one is
            // missing, the index is already set but both contents stay unset.
            JSONObject archiveObj=dataObj.getJSONObject("archive");
            JSONObject yszsObj=archiveObj.getJSONObject("yszs");
            JSONObject jkgjObj=archiveObj.getJSONObject("jkgj");
            checkBean.setYcontent(yszsObj.optString("content",""));
            checkBean.setJcotent(jkgjObj.optString("content",""));
            return checkBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return checkBean;

    }
    /**
     * 获取天气信息
     */
    public static WeatherBean getWheatherBean(JSONObject response){
        WeatherBean weatherBean=new WeatherBean();
        try {
            JSONObject dataObj=response.getJSONObject("data");
            // The weather fields sit one level deeper, under data.weather. Any missing key leaves
            // the later setters uncalled.
            JSONObject weatherobj=dataObj.getJSONObject("weather");
            weatherBean.setWeathercity(weatherobj.getString("city"));
            weatherBean.setWeathernotice(weatherobj.getString("notice"));
            weatherBean.setWeatherpm(weatherobj.getString("pm25"));
            weatherBean.setWeatherrange(weatherobj.getString("temperature_range"));
            weatherBean.setWeathertem(weatherobj.getString("temperature"));
            weatherBean.setWeatherwind(weatherobj.getString("wind"));
            return weatherBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  weatherBean;
    }

    /**
     * 获取血压历史信息
     */
    public static List<PressureBean> getPressureBean(JSONObject response){
        List<PressureBean> pressuerlist=new ArrayList<>();
        try {
            // The array is named dataObj but holds one record per reading.
            JSONArray dataObj=response.getJSONArray("data");
            for (int i=0;i<dataObj.length();i++){
                JSONObject pressureobj=dataObj.getJSONObject(i);
                PressureBean pressurebean=new PressureBean();
                pressurebean.setPressureId(pressureobj.getString("id"));
                pressurebean.setAddTime(pressureobj.getString("addtime"));
                // Each record keeps its values in a nested result object, keyed in uppercase as
                // sent by the server.
                JSONObject result=pressureobj.getJSONObject("result");
                // The DBP value goes to the Dpb setter and SBP to the Spb setter.
                pressurebean.setPressureDpb(result.getString("DBP"));
                pressurebean.setPressureSpb(result.getString("SBP"));
                pressurebean.setPressureHr(result.getString("HR"));
                pressuerlist.add(pressurebean);
            }
            return  pressuerlist;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  pressuerlist;
    }

    /**
     * 获取空腹血糖历史信息
     */
    public static List<GlucoseBean> getGlucoseBean(JSONObject response){
        List<GlucoseBean> glucoseList=new ArrayList<>();
        try {
            JSONArray dataObj=response.getJSONArray("data");
            for (int i=0;i<dataObj.length();i++){
                JSONObject bgobj=dataObj.getJSONObject(i);
                GlucoseBean glucoseBean=new GlucoseBean();
                glucoseBean.setGlucoseId(bgobj.getString("id"));
                glucoseBean.setGlucoseTime(bgobj.getString("addtime"));
                JSONObject result=bgobj.getJSONObject("result");
                // Identical to getGlucoseBeans except for the result key: FBG here.
                glucoseBean.setGlucoseBg(result.getString("FBG"));
                glucoseList.add(glucoseBean);
            }
            return  glucoseList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  glucoseList;
    }

    /**
     * 获取餐后两小时血糖历史信息
     */
    public static List<GlucoseBean> getGlucoseBeans(JSONObject response){
        List<GlucoseBean> glucoseList=new ArrayList<>();
        try {
            JSONArray dataObj=response.getJSONArray("data");
            for (int i=0;i<dataObj.length();i++){
                JSONObject bgobj=dataObj.getJSONObject(i);
                GlucoseBean glucoseBean=new GlucoseBean();
                glucoseBean.setGlucoseId(bgobj.getString("id"));
                glucoseBean.setGlucoseTime(bgobj.getString("addtime"));
                JSONObject result=bgobj.getJSONObject("result");
                // Only this key, PBG, differs from getGlucoseBean. Both fill the same GlucoseBean
                // field.
                glucoseBean.setGlucoseBg(result.getString("PBG"));
                glucoseList.add(glucoseBean);
            }
            return  glucoseList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  glucoseList;
    }

    /**
     * 获取血脂历史信息
     */
    public static List<LiquidBean> getLiquidBeans(JSONObject response){
        List<LiquidBean> liquidlist=new ArrayList<>();
        try {
            JSONArray dataObj=response.getJSONArray("data");
            for (int i=0;i<dataObj.length();i++){
                JSONObject liquidObj=dataObj.getJSONObject(i);
               LiquidBean liquidBean=new LiquidBean();
                liquidBean.setLiquidId(liquidObj.getString("id"));
                liquidBean.setLiquidAddTime(liquidObj.getString("addtime"));
                JSONObject liquidColValue=liquidObj.getJSONObject("result");
                // All four result keys are required. One missing key stops the list at the
                // previous record.
                liquidBean.setLiquidCho(liquidColValue.getString("CHO"));
                liquidBean.setLiquidHdlc(liquidColValue.getString("HDLC"));
                liquidBean.setLiquidLdic(liquidColValue.getString("LDLC"));
                liquidBean.setLiquidTg(liquidColValue.getString("TG"));
               liquidlist.add(liquidBean);
            }
            return  liquidlist;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  liquidlist;
    }


    /**
     * 去掉JSON字符串首尾的大括号后按逗号拆分
     */
    public static String[] getArray(JSONObject object) {
        // Works on the serialized text, so each piece keeps its quoted key and value as written.
        String jsonText = object.toString();
        // Drops the first and last characters, the outer braces. For example, {"a":1,"b":2}
        // becomes "a":1,"b":2.
        String result = jsonText.substring(1, jsonText.length() - 1);
        // That example splits into "a":1 and "b":2. An empty object {} leaves an empty string,
        // which splits into one empty piece.
        return result.split("\\,");// 注意转义
    }

}
