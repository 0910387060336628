/*
 * Holds a log text and its creation time as package-visible fields, both starting empty and set
 * only through the two setters.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

/**
 * Plain holder for one line of the text log.
 */
public class MyLog {

    String  text;
    String  created_at;

    // Constructor
    public MyLog(){
        text = "";
        created_at = "";
    }

    public void setText( String pText ){
        this.text = pText;
    }

    public void setCreatedAt( String pCreateAt ){
        this.created_at = pCreateAt;
    }

}
