/*
 * Holds one user's profile, filled from a server JSON object and written back as HTTP form
 * parameters. Most fields start null to mean "not set": fromJson assigns only keys whose string
 * value is non-empty, and putToHttpParams skips fields that are still null. The "shake" and
 * "thoughts" settings travel packed together as one JSON string under the key "other"; setOther
 * unpacks them and getOther packs them again. setPicture resolves the avatar bitmap through a
 * circle-cropped PNG cache on external storage, downloading through ShareHttp when needed. Several
 * getters substitute defaults for unset fields.
 */
package com.lorrivex.smartshow.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.utils.CommonUtils;
import com.lorrivex.smartshow.utils.ShareHttp;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class PersonInfo {
    /**
     * Template with one %s slot for the body of a setup request stanza in the xmpp:cup:info
     * namespace.
     */
    public static final String setInfo_format = "<user type='setup'  xmlns='xmpp:cup:info'>%s</user>";
    public static String testCup = "VISAD112016012351TV1";
    /**
     * Returned by getBindingCup when no cup is bound, so isBindingCup checks this value in that
     * case.
     */
    public static String StringNoCup ="";
    private String language;
    public interface PersonInfoUtilsResult {
        void onResult(boolean success);
    }

    /**
     * Builds a getinfo request stanza; htmlEncode turns markup characters into entities, e.g.
     * "1<2" becomes "1&lt;2", and a null mobile is concatenated as the text "null".
     */
    public static String getUserInfoXml(String mobile) {
        // escape the number so it cannot alter the XML stanza
        String escapedMobile = mobile == null ? null : TextUtils.htmlEncode(mobile);
        return "<user type='getinfo' xmlns='xmpp:cup:info'><mobile>" + escapedMobile
                + "</mobile></user>";
    }

    public final int MIN_DRINK = 1500;
    /**
     * Fallback returned by getDrinkDaily while needwater is unset or was set to a non-positive
     * amount.
     */
    public final int DEFAULT_DRINK = 2000;

    /**
     * A null field means "not set": putToHttpParams omits it. notice and buzzer start at 1, so
     * they are sent even before any server data arrives.
     */
    String picture = null;
    String nickname = null;
    Integer sex = null;
    String birthday = null;
    String height = null;
    String weight = null;
    String scene = null;
    String purpose = null;
    String cup = null;
    Integer notice = 1;
    Integer recommend = null;
    Integer needwater = null;
    Boolean shake = null;
    String thoughts = null;
    Integer buzzer = 1;
    private String smart_notice;
    private String fixed_notice;
    /**
     * Local state only; neither fromJson nor putToHttpParams reads or writes it.
     */
    boolean cupOnline = false;
    private String signature = null;
    private String start_work_time = null;
    private String end_work_time = null;

    /**
     * Avatar image, filled by setPicture or directly by setPhoto.
     */
    private Bitmap bitmap = null;

    public int getFriendRemin() {
        return friendRemin;
    }

    public void setFriendRemin(int friendRemin) {
        this.friendRemin = friendRemin;
    }

    /**
     * Not read from JSON and not sent by putToHttpParams.
     */
    int friendRemin;


    public String getFixed_notice() {
        return fixed_notice;
    }

    public void setFixed_notice(String fixed_notice) {
        this.fixed_notice = fixed_notice;
    }

    public String getSmart_notice() {
        return smart_notice;
    }

    public void setSmart_notice(String smart_notice) {
        this.smart_notice = smart_notice;
    }

    public PersonInfo() {

    }
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    public String getEnd_work_time() {
        return end_work_time;
    }

    public String getStart_work_time() {
        return start_work_time;
    }

    public void setEnd_work_time(String end) {
        end_work_time =end ;
    }
    public void setStart_work_time(String end) {
        start_work_time =end ;
    }
    /**
     * Throws if the text is not a JSON object or if any key that fromJson reads is absent.
     */
    public PersonInfo(String personInfo) throws Exception {
        fromJson(personInfo);
    }

    public PersonInfo(JSONObject personInfo) throws Exception {
        fromJson(personInfo);
    }

    private void fromJson(String personInfo) throws Exception {
        JSONObject obj = new JSONObject(personInfo);
        fromJson(obj);
    }

    /**
     * Each key is read with getString, which throws JSONException when the key is missing, so
     * every key listed here must be present; an empty string leaves the field at its current
     * value. notice and buzzer use getInt, so non-numeric text there also throws.
     */
    private void fromJson(JSONObject obj) throws Exception {
        if (obj.getString("picture").length() > 0) {
            setPicture(obj.getString("picture"),true);
        }
        if (obj.getString("nickname").length() > 0) {
            setNickname(obj.getString("nickname"));
        }
        if (obj.getString("sex").length() > 0) {
            // "1" maps to male (sex 1); any other non-empty value maps to sex 2.
            setSexMale(obj.getString("sex").equals("1"));
        }
        if (obj.getString("birthday").length() > 0) {
            setBirthday(obj.getString("birthday"));
        }
        if (obj.getString("height").length() > 0) {
            setHeight(obj.getString("height"));
        }
        if (obj.getString("weight").length() > 0) {
            setWeight(obj.getString("weight"));
        }
        if (obj.getString("scene").length() > 0) {
            setScene(obj.getString("scene"));
        }
        if (obj.getString("notice").length() > 0) {
            setNotice(obj.getInt("notice"));
        }
        if (obj.getString("other").length() > 0) {
            setOther(obj.getString("other"));
        }
        if (obj.getString("constitution").length() > 0) {
            setPurpose(obj.getString("constitution"));
        }
        if (obj.getString("recommend").length() > 0) {
            // "0" marks a custom drink amount (recommend 0); any other value gives recommend 1.
            setCostomDrink(obj.getString("recommend").equals("0"));
        }
        if (obj.getString("needwater").length() > 0) {
            // Integer.valueOf throws on non-digit text; a value of 0 or less clears needwater via
            // setDrinkDaily.
            setDrinkDaily( Integer.valueOf ( obj.getString("needwater")));
        }

    	if (obj.getString("signature").length() > 0) {
            setSignature(obj.getString("signature"));
        }
        if (obj.getString("buzzer").length() > 0) {
            setBuzzer(obj.getInt("buzzer"));
        }
        if (obj.getString("smart_notice").length() > 0) {
            setSmart_notice(obj.getString("smart_notice"));
        }
        if (obj.getString("fixed_notice").length() > 0) {
            setFixed_notice(obj.getString("fixed_notice"));
        }
        if (obj.getString("start_work_time").length() > 0) {
            // Pads single-digit hours to two characters: "8" reads as 8 < 10 and becomes "08",
            // while "17" is kept as is.
            setStart_work_time(obj.getInt("start_work_time")>=10?obj.getString("start_work_time"):"0"+obj.getString("start_work_time"));
        }
        if (obj.getString("end_work_time").length() > 0) {
            setEnd_work_time(obj.getInt("end_work_time")>=10?obj.getString("end_work_time"):"0"+obj.getString("end_work_time"));
        }
    }

    /**
     * Returns a JSON object holding only the settings that are set, e.g. shake=false with thoughts
     * unset gives {"shake":false}, and "{}" when neither is set.
     */
    public String getOther() {
        StringBuilder other = new StringBuilder();
        other.append("{");
        JSONObject json = new JSONObject();
        if (shake != null) {
            try {
                json.put("shake", shake);
            } catch (Exception ex) {
            }
        }
        if (thoughts != null) {
            try {
                json.put("thoughts", thoughts);
            } catch (Exception ex) {
            }
        }
        other.append("}");
        return json.toString();
    }

    /**
     * Copies each set field into params, using the server's key names; purpose is sent as
     * "constitution".
     */
    public void putToHttpParams(ShareHttp.HttpParams params) {
        if (nickname != null)
            params.put("nickname", nickname);
        if (sex != null)
            params.put("sex", "" + sex);
        if (birthday != null)
            params.put("birthday", birthday);
        if (height != null)
            params.put("height", height);
        if (weight != null)
            params.put("weight", weight);
        if (scene != null)
            params.put("scene", scene);
        if (purpose != null)
            params.put("constitution", purpose);
        if (notice != null)
            params.put("notice", "" + notice);
        if (this.recommend != null)
            params.put("recommend", "" + recommend);
        if (needwater != null)
            params.put("needwater", "" + needwater);
        // getOther returns at least "{}" (length 2), so "other" is always sent.
        if (getOther().length() > 0)
            params.put("other", getOther());
        if (buzzer != null)
            params.put("buzzer", "" + buzzer);
        if (signature != null)
            params.put("signature", signature);
        if (start_work_time != null)
            params.put("start_work_time", ""+start_work_time);
        if (end_work_time != null)
            params.put("end_work_time", ""+end_work_time);
        if (smart_notice!=null)
            params.put("smart_notice",smart_notice);
        if (fixed_notice!=null)
            params.put("fixed_notice",fixed_notice);
        if (language!=null)
            params.put("language",language);
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Malformed JSON leaves both settings unchanged; otherwise each key is applied on its own, and
     * a missing or wrongly typed key keeps the current value.
     */
    public void setOther(String otherStr) {
        JSONObject json;
        try {
            json = new JSONObject(otherStr);
        } catch (Exception ex) {
            return;
        }
        try {
            if(json.has("shake"))
            	shake = json.getBoolean("shake");
        } catch (Exception ex) {
        }
        try {
            if(json.has("thoughts"))
            	thoughts = json.getString("thoughts");
        } catch (Exception ex) {
        }
    }

    public void setCupOnline(boolean online) {
        this.cupOnline = online;
    }

    public boolean getCupOnline() {
        return cupOnline;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Resolves the avatar for an image URL. A name without .png or .jpg gets ".jpg" appended. The
     * cache file is the last path segment plus ".png" under temp_image on external storage, e.g.
     * ".../x.jpg" becomes "x.jpg.png". flag allows a download when that file is absent. Any
     * failure, including missing storage, ends in the outer catch, which downloads again.
     */
    public void setPicture(String newPicture,boolean flag) {
    	if (!newPicture.contains(".png")&&!newPicture.contains(".jpg"))
    		newPicture = newPicture+".jpg";
        picture = newPicture;
        byte[] imageBuffer = null;
        try {
            //not storage media
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Thrown only to jump to the outer catch, which loads the avatar from the network
                // instead.
                throw new Exception(s.isCN ? "无内存卡,从网络获取头像" : "no memory card");
            }

            //invalid image Uri
            if (newPicture == null || newPicture.length() == 0) {
                return;
            }
            int pos = newPicture.lastIndexOf("/");
            //invalid image Uri
            if ((pos < 0) || (pos > (newPicture.length() - 5)))
                return;
            String imageFileName = newPicture.substring(pos + 1) + ".png";
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/temp_image";

            File imageFile = new File(filePath, imageFileName);

            //file exist
            if (imageFile.exists()) {
                bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            } else {
                // Without permission to download, a missing cache file leaves bitmap unchanged.
                if (!flag){
                    return;
                }
                try {
                    // The file is created before downloading and removed again if the download
                    // or the write fails, so the exists check only sees completed images.
                    imageFile.createNewFile();

                    imageBuffer = ShareHttp.GetBytes(picture);
                    bitmap = BitmapFactory.decodeByteArray(imageBuffer,0,imageBuffer.length);
                    bitmap = CommonUtils.drawCircleBitmap(bitmap);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    imageFile.delete();
                    throw ex;
                }
            }
        } catch (Exception ex) {
            // Network fallback: the image is neither circle-cropped nor cached, and a null buffer
            // leaves bitmap unchanged.
            imageBuffer = ShareHttp.GetBytes(picture);
            if(imageBuffer != null)
				bitmap = BitmapFactory.decodeByteArray(imageBuffer,0,imageBuffer.length);
        }
    }

    public Bitmap getPhoto() {
        return bitmap;
    }
    public void setPhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setNickname(String newNickname) {
        nickname = newNickname;
    }

    public String getNickname() {
        // Returns a fixed placeholder label while no nickname is set.
        return (nickname == null) ? "未设置" : nickname;
    }

    public void setSexMale(boolean isMale) {
        // Stores 1 for male and 2 for female, the same codes sent as "sex".
        sex = isMale ? 1 : 2;
    }

    public void setSex(int newSex) {
        sex = newSex;
    }

    public Integer getSex() {
        return sex;
    }


    public String getSexText() {
        // Empty text when unset; 1 gives the male label and any other value the female label.
        return (sex == null)?"":(sex == 1?"男":"女");
    }
    public boolean getSexIsMale() {
        // An unset sex counts as male.
        return (sex == null)|| sex == 1;
    }

    public void setBirthday(String newBirthday) {
        birthday = newBirthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setHeight(String newHeight) {
        height = newHeight;
    }

    public String getHeight() {
        return height;
    }

    public void setWeight(String newWeight) {
        weight = newWeight;
    }

    public String getWeight() {
        return weight;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public void setPurpose(String newPurpose) {
        purpose = newPurpose;
    }

    public String getPurpose() {
        return purpose;
    }

    /**
     * Non-positive amounts clear the field, so getDrinkDaily falls back to DEFAULT_DRINK and
     * putToHttpParams omits needwater; e.g. 0 reads back as 2000.
     */
    public void setDrinkDaily(int waterDayNeeded) {
        if (waterDayNeeded <= 0) {
            needwater = null;
        } else {
            needwater = waterDayNeeded;
        }
    }

    public int getDrinkDaily() {
        return (needwater == null) ? DEFAULT_DRINK : needwater;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int rnotice) {
        notice = rnotice;
    }

    public boolean getShake() {
        // Vibration defaults to on while unset.
        return (shake == null) ? true : shake;
    }

    public void setShake(boolean newShake) {
        shake = newShake;
    }

    public String getThoughts() {
        return (thoughts == null) ? "" : thoughts;
    }

    public void setThoughts(String newThoughts) {
        thoughts = newThoughts;
    }

    public boolean getCostomDrink() {
        // recommend 0 means the user set a custom drink amount, matching setCostomDrink.
        return recommend == 0;
    }

    public void setCostomDrink(boolean isCustom) {
        recommend = isCustom?0:1;
    }

    public   boolean  isBindingCup(){
        // Validation is delegated to CommonUtils.checkCupUid, which receives StringNoCup when no
        // cup is bound.
        return CommonUtils.checkCupUid(getBindingCup());
    }
    public void setBindingCup(String newCup) {
        cup = newCup;
    }

    public String getBindingCup() {
        return (cup == null)?StringNoCup:cup;
    }
    public Integer getBuzzer() {
        return buzzer;
    }

    public void setBuzzer(Integer buzzer) {
        this.buzzer = buzzer;
    }
    
}
