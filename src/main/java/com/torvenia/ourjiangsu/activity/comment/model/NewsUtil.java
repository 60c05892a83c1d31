/*
 * Builds the HTML page a news detail is shown in. It wraps the article's head and body, then links
 * a stylesheet variant picked from the saved font-size setting. It also links a fixed colour
 * stylesheet, embeds a font rule, and drops image tags according to the saved no-picture setting.
 * The static Gson instance is also used by NewsBiz for bean parsing.
 */
package com.torvenia.ourjiangsu.activity.comment.model;

import android.content.Context;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.google.gson.Gson;
import com.torvenia.ourjiangsu.model.NewsDetailBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻相关辅助类
 */

public class NewsUtil {

    /**
     * Non-greedy, so each match ends at the first ">" and covers one tag.
     */
    private static final String IMAGE_REGULAR = "<img(.*?)>";

    /**
     * Loads a font from the app assets and applies it to elements with class title.
     */
    private static final String MYFONT_STYLE = "<style type=\"text/css\">\n" +
            "@font-face {\n" +
            "    font-family: MyFont;\n" +
            "    src: url(\"file:///android_asset/myfont.otf\")\n" +
            "}\n" +
            ".title {\n" +
            "    font-family: MyFont;\n" +
            "}\n" +
            "</style>";

    public static Gson gson = new Gson();

    /**
     * 字体效果：按字号设置拼接新闻页面HTML
     */
    public String getHtmlContent(Context context, NewsDetailBean newsDetailBean) {
        // The head is inserted raw, and this part stops inside an href attribute that the
        // stylesheet URL built below completes.
        String htmlConent = "<html><head>" + newsDetailBean.head
                + "<link href=\"";
        String htmlConent2 = "" + "\" rel=\"stylesheet\" type=\"text/css\">\n<link href=\"" + "http://static.portal.example/ui/news/css/listFontColor.css" + "\" rel=\"stylesheet\" type=\"text/css\">"+MYFONT_STYLE+"</head><body>"
                + replacePic(context, newsDetailBean.body)
                + "</body></html>";

        String cssContent = newsDetailBean.css;
        // Example: "a/b/news.css" gives basicUrl "a/b", fileName "news.css", main "news" and
        // suffix ".css"; with no slash, basicUrl is empty and fileName is the whole string.
        int lastIndex = cssContent.lastIndexOf("/");
        if (lastIndex < 0) {
            lastIndex = 0;
        }
        String basicUrl = cssContent.substring(0, lastIndex);
        String fileName = cssContent.substring(cssContent.lastIndexOf("/") + 1);
        // The file name must contain a dot, otherwise substring is given -1 and throws.
        String main = fileName.substring(0, fileName.lastIndexOf("."));
        String houzui = fileName.substring(fileName.lastIndexOf("."));
        int textProgress = Utils.obtainIntData(context, "textprogress", 33);
        // Bands: 0–16 appends _s, 17–50 keeps the name (the default 33 lands here), 51–88 appends
        // _b, 89–100 appends _sb; e.g. 60 gives "a/b/news_b.css".
        if (textProgress >= 0 && textProgress <= 16) {
            main += "_s";
        } else if (textProgress > 16 & textProgress <= 50) {
            // 默认字号，使用原样式文件
        } else if (textProgress > 50 & textProgress <= 88) {
            main += "_b";
        } else if (textProgress > 88 & textProgress <= 100) {
            main += "_sb";
        } else {
            main = "";
        }
        // The slash is added back only when the css path had one, since basicUrl excludes it.
        return htmlConent + basicUrl + (cssContent.contains("/") ? "/" : "") + main + houzui + htmlConent2;

    }

    /**
     * 根据是否有图模式删除图片
     */
    private String replacePic(Context context, String body) {
        // A nopic setting of 1 removes every img tag; otherwise only tags with an empty src are
        // removed.
        final int nopicCode = Utils.obtainIntData(context, "nopic", 0);
        if (JsonUtils.checkStringIsNull(body)) {
            Pattern patt = Pattern.compile(IMAGE_REGULAR);
            Matcher matcher = patt.matcher(body);
            // The matcher scans the original body, while each replace removes every occurrence of
            // the matched tag text from the working copy.
            while (matcher.find()) {
                String str = matcher.group();
                if (JsonUtils.checkStringIsNull(str)
                        && (nopicCode == 1 || str
                        .contains("src=\"\""))) {
                    body = body.replace(str, "");
                }
            }
        }
        return body;
    }

    /**
     * 删除不含http/https地址的图片
     */
    private String replaceNotPic(Context context, String body) {
        if (JsonUtils.checkStringIsNull(body)) {
            Pattern patt = Pattern.compile(IMAGE_REGULAR);
            Matcher matcher = patt.matcher(body);
            while (matcher.find()) {
                String str = matcher.group();
                if (JsonUtils.checkStringIsNull(str)
                        && !str.contains("http://")
                        && !str.contains("https://")) {
                    body = body.replace(str, "");
                }
            }
        }
        return body;
    }
}
