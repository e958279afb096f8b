/*
 * Holds one game guide: its title, web page URL and game code.
 */
package com.prinorio.beans;

import java.io.Serializable;

public class TacticsBean implements Serializable {
    public String tacticsTitle;
    public String tacticWapUrl;
    public String gameCode;
}
