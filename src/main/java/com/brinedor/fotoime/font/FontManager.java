/*
 * Builds the font lists the picker offers, plus the helpers they need. buildOnlineFontList reads
 * font_config.json from assets and puts a default system entry first. It matches each configured
 * font to a file in the download directory by file name and loads a Typeface for any match.
 * loadSystemFonts scans fixed system font directories and reads each file's font name through the
 * shared FontNameReader. It drops empty, listed, repeated or mostly-symbol names. Both lists mark
 * as selected the entry whose path equals the path saved in GiftPrefs.
 */
package com.brinedor.fotoime.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.font.bean.FontData;
import com.brinedor.fotoime.font.bean.FontEntity;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FontManager {

    
    
    /**
     * Returns the absolute path of every entry in the download directory, with no filtering by
     * extension. A missing or empty directory gives an empty list.
     */
    public static ArrayList<String>  listLocalFontPaths(){
        ArrayList<String> result=new ArrayList<>();

        File localFileDir = FontDownloadManager.getDownloadDir(FotoApplication.getInstance());
        if(localFileDir!=null && localFileDir.exists()){
            File[] files = localFileDir.listFiles();
            if(files!=null && files.length>0){
                for (int i = 0; i < files.length; i++) {
                    result.add(files[i].getAbsolutePath());
                }
            }
        }
        Log.d("FontManager","getLocalTtf-->>"+result);

        return  result;
    }
    /**
     * Parses the bundled asset with Gson. Its data list drives buildOnlineFontList.
     */
    public static FontEntity loadFontConfig(){
        String jsonstring=readAssetText(FotoApplication.getInstance(),"font_config.json");
        return new Gson().fromJson(jsonstring,FontEntity.class);
    }

    /**
     * Returns the default entry followed by one entry per configured font, in config order. The
     * default starts selected. It loses that mark when a configured font's local path equals the
     * saved path.
     */
    public static ArrayList<FontItem>  buildOnlineFontList(){


        ArrayList<FontItem> result=new ArrayList<>();
        FontItem tempSystemFont=createDefaultFont();
        tempSystemFont.setSelected(true);
        result.add(tempSystemFont);


        String path= GiftPrefs.getSavedFontPath();


        FontEntity fontEntity=loadFontConfig();
        ArrayList<FontData> fontDatas=fontEntity.data;
        ArrayList<String> localFontPaths=listLocalFontPaths();

        for (int i = 0; i < fontDatas.size(); i++) {
            FontData fontData= fontDatas.get(i);
            FontItem tempFontItem=new FontItem();
            tempFontItem.setCoverUrl(fontData.cover_url);
            tempFontItem.setTtfUrl(fontData.ttf_url);
            tempFontItem.setName(fontData.ttf_name);
            tempFontItem.setType(2);
            // A local file matches when its bare name appears anywhere in ttf_url. For example,
            // '/dl/abc.ttf' gives 'abc.ttf', which matches '.../fonts/abc.ttf'. The first match
            // ends the search even if its Typeface fails to load, which leaves the entry as type 2
            // with no path.
            for (int j = 0; j < localFontPaths.size(); j++) {
                String localfontPath=localFontPaths.get(j);
                String fileName=fileNameFromPath(localfontPath);
                if(!TextUtils.isEmpty(fileName) && fontData.ttf_url.contains(fileName)) {
                    try {
                        Typeface tempTF = Typeface.createFromFile(localfontPath);
                        if(tempTF!=null) {
                            tempFontItem.setPath(localfontPath);
                            tempFontItem.setType(1);
                            tempFontItem.setTypeface(tempTF);
                        }
                    }catch (Exception e){}
                    break;
                }
            }
            // Only entries with a loaded local file have a path, so only they can take the
            // selection from the default.
            if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(tempFontItem.getPath())) {
                if(path.equals(tempFontItem.getPath())) {
                    tempFontItem.setSelected(true);
                    tempSystemFont.setSelected(false);
                }
            }
            result.add(tempFontItem);
        }

        return result;
    }

    /**
     * Type 0 with Typeface.DEFAULT and no URLs or path. The name stays unset when the application
     * instance is null.
     */
    private static FontItem createDefaultFont(){
        FontItem tempSystemFont=new FontItem();
        tempSystemFont.setCoverUrl(null);
        tempSystemFont.setTtfUrl(null);
        tempSystemFont.setPath(null);
        if(FotoApplication.getInstance()!=null) {
            tempSystemFont.setName(FotoApplication.getInstance().getString(R.string.settings_system_default));
        }
        tempSystemFont.setType(0);
        tempSystemFont.setTypeface(Typeface.DEFAULT);
        return tempSystemFont;
    }

    // 搜索系统字体目录，返回可用的字体列表
    public static  ArrayList<FontItem> loadSystemFonts() {


        // Roots are scanned in this order, and the result keeps that order.
        String[] fontRoots = { "/system/fonts", "/system/font", "/data/fonts" };

        File file = null;
        String path= GiftPrefs.getSavedFontPath();

        ArrayList<FontItem> result=new ArrayList<>();

        File fontDir = null;
        for (String fontRoot : fontRoots) {

            fontDir = new File(fontRoot);
            if (fontDir.exists()) {
                File[] fontsFiles = fontDir.listFiles();
                if (fontsFiles != null) {
                    int numFonts = fontsFiles.length;
                    // The set is created anew for each root, so a name is deduplicated only within
                    // one directory. The first file carrying a name wins.
                    Set<String> names = new HashSet<>();
                    for (int i = 0; i < numFonts; i++) {

                        file = fontsFiles[i];
                        if (file == null) {
                            continue;
                        }
                        FontItem fontItem = new FontItem();

                        // Files over 300000 bytes are skipped before their name is read.
                        if(file.length()>300000){
                            //300k
                            continue;
                        }
                        try {
                            // The name is taken from the same shared reader right after this call,
                            // so the two calls must stay in this order.
                            FontNameReader.getInstance().readFontFile( file.getAbsolutePath());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        String nameChina = FontNameReader.getInstance().getFontName();
                        // Empty names and a fixed set of names are excluded.
                        if (TextUtils.isEmpty(nameChina)|| nameChina.equals("Noto Sans Symbols")||nameChina.equals("AndroidClock-Large Regular")||nameChina.equals("Carrois Gothic SC")||nameChina.equals("Noto Sans Myanmar Bold") ||nameChina.equals("Noto Sans Myanmar")||nameChina.equals("Noto Sans Javanese") ) {
                            continue;
                        }

                        if (!names.contains(nameChina)) {
                            boolean mostlySymbols = isMostlySymbols(nameChina);
                            if (nameChina != null && !mostlySymbols) {

                                fontItem.setPath(file.getAbsolutePath());
                                fontItem.setTypeface(Typeface.createFromFile(file.getAbsolutePath()));
                                fontItem.setName(nameChina);
                                fontItem.setType(0);
                                if(!TextUtils.isEmpty(path)&& !TextUtils.isEmpty(fontItem.getPath())) {
                                    if(path.equals(fontItem.getPath())) {
                                        fontItem.setSelected(true);
                                    }
                                }
                                result.add(fontItem);
                                names.add(nameChina);
                            }
                        }
                    }
                }
            }
        }

        return  result;
    }

   /**
    * Strips whitespace and punctuation, then counts characters that are neither letters or digits
    * nor in isCjkCharacter's blocks. Returns true when that count is over 40%. For example, 'Ab©®'
    * has 2 of 4, which is 0.5, so it returns true. An empty remainder gives 0/0, which is NaN, and
    * NaN > 0.4 is false.
    */
   static public  boolean isMostlySymbols(String text) {
        float symbolCount_f = 0.0f;//特殊符号数
        // Each alternative can match empty, so this removes every whitespace run. \s already
        // covers tabs and line breaks.
        text =Pattern.compile("\\s*|\t*|\r*|\n*").matcher(text).replaceAll("");
        text = text.replaceAll("\\p{P}", "");
        text = text.trim();
        // the weird symbols count
        char[] chars = text.toCharArray();
        float chars_len_f = chars.length;

        for (int i = 0; i < chars.length; i++) {
            if (!Character.isLetterOrDigit(chars[i]) && !isCjkCharacter(chars[i])) {
                symbolCount_f += 1.0f;
            }
        }
        // more than 40%
        return (symbolCount_f / chars_len_f) > 0.4;
    }
    /**
     * Accepts general punctuation, CJK symbols and half/fullwidth forms as well as ideographs, so
     * these never count as symbols.
     */
    static public  boolean isCjkCharacter(char cha){
        Character.UnicodeBlock unicodeBlock=Character.UnicodeBlock.of(cha);
        if(unicodeBlock== Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS||
                unicodeBlock== Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock== Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A||
                unicodeBlock== Character.UnicodeBlock.GENERAL_PUNCTUATION||
                unicodeBlock== Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                unicodeBlock== Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ){
            return  true;
        }
        return false;
    }
    /**
     * Returns the text after the last '/', or "" when there is no slash. '/a/b/x.ttf' gives
     * 'x.ttf', while 'x.ttf' gives "".
     */
    static public  String  fileNameFromPath(String originString){
        String fileName="";
        int a = originString.lastIndexOf("/");
        int b = originString.length();
        if (a!=-1 && b != -1) {
            fileName = originString.substring(a+1, b);
        }
        return  fileName;
    }



    /**
     * Lines are joined with no separator. On any exception it returns the text read so far, or ""
     * if nothing was read.
     */
    public static String readAssetText(Context context,String fileName){
        String jsontext="";
        try (InputStreamReader inputStreamReader =new  InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bf = new BufferedReader(inputStreamReader)) {
            String line;
            while ( (line = bf.readLine()) != null){
                jsontext+= line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  jsontext;
    }
}
