/*
 * Holds one taximeter reading in package-visible fields. Only source and value have getters, so
 * outside the package user, service and creation time can be set but not read back.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

/**
 * Plain holder for one taximeter reading: its source ("DISTANCE" in meters or "TIME" in
 * milliseconds) and value, for a service and driver.
 */
public class MyTaximeter {

    int     userID, serviceID;
    String  source;
    double  value;
    String  created_at;

    // Constructor
    public MyTaximeter(){
        userID = 0;
        serviceID = 0;
        source = "";
        // One double holds either kind of reading, a DISTANCE in meters or a TIME in milliseconds,
        // told apart by source.
        value = 0;
        created_at = "";
    }

    // Getter and Setter Taximeter
    public void setUserID(int pUserID){
        this.userID = pUserID;
    }

    public void setServiceID(int pServiceID){
        this.serviceID = pServiceID;
    }

    public String getSource(){
        return this.source;
    }
    public void setSource( String pSource ){
        this.source = pSource;
    }

    public double getValue(){
        return this.value;
    }
    public void setValue( double pValue ){
        this.value = pValue;
    }

    public void setCreatedAt( String pCreateAt ){
        this.created_at = pCreateAt;
    }

}
