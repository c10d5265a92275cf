/*
 * Holds one daily article and converts it to and from JSON: from reads a JSONObject with blank
 * defaults, fromJson parses text and returns null on empty or bad input, and toJson writes every
 * field back. preview gives a short one-line summary.
 */
package com.elvitro.notepad.daily;

import java.io.Serializable;

import org.json.JSONObject;

public class DailyArticle implements Serializable {
    public int id;
    public String title = "";
    public String author = "";
    public String type = "";
    public String content = "";
    public String articleDate = "";
    public int likeCount;
    public boolean liked;

    public static DailyArticle from(JSONObject item) {
        DailyArticle article = new DailyArticle();
        // A null item yields an article with id 0, which DailyApi treats as absent.
        if (item == null) return article;
        article.id = item.optInt("id");
        article.title = item.optString("title", "");
        article.author = item.optString("author", "");
        article.type = item.optString("type", "");
        article.content = item.optString("content", "");
        article.articleDate = item.optString("articleDate", "");
        article.likeCount = item.optInt("likeCount");
        article.liked = item.optBoolean("liked");
        return article;
    }

    public static DailyArticle fromJson(String text) {
        if (text == null || text.length() == 0) return null;
        try {
            return from(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            // Null strings are written as empty, so fromJson(toJson()) restores the same values
            // with blanks.
            json.put("title", title == null ? "" : title);
            json.put("author", author == null ? "" : author);
            json.put("type", type == null ? "" : type);
            json.put("content", content == null ? "" : content);
            json.put("articleDate", articleDate == null ? "" : articleDate);
            json.put("likeCount", likeCount);
            json.put("liked", liked);
        } catch (Exception ignore) {}
        return json.toString();
    }

    /**
     * Uses the first line of content, trimmed, or the title when that line is empty; above 46
     * characters it is cut to 46 plus an ellipsis, so a 60-character line returns 47 characters.
     */
    public String preview() {
        String body = content == null ? "" : content;
        int end = body.indexOf('\n');
        String first = (end >= 0 ? body.substring(0, end) : body).trim();
        if (first.length() == 0) first = title == null ? "" : title;
        if (first.length() > 46) return first.substring(0, 46) + "…";
        return first;
    }
}
