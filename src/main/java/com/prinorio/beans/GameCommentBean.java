/*
 * Holds one user comment on a game: its id, author, text, star rating and time.
 */
package com.prinorio.beans;

public class GameCommentBean {
    public int gameCommentId;
    public String userName;
    public String commentContent;
    /** Stars x10: 50 = 5 stars. */
    public int commentStar;
    public String commentTime;
}
