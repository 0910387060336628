/*
 * Carries one chat message as package-visible fields that code in this package can read directly.
 * Code outside it goes through the getters, which cover every field except the creation time.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

/**
 * Plain holder for one chat message between the driver and a sender (0 is the central).
 */
public class MyMessage {

    int     driverID, senderID;
    String  message;
    String  created_at;

    // Constructor
    public MyMessage(){
        // A new message starts with sender 0, the same id used for the central.
        driverID = 0;
        senderID = 0;
        message = "";
        created_at = "";
    }

    public MyMessage( int pDriverID, int pSenderID, String pMessage, String pCreateAt ){
        this.driverID = pDriverID;
        this.senderID = pSenderID;
        this.message = pMessage;
        this.created_at = pCreateAt;
    }

    // Getter and Setter Messages
    public int getDriverID(){
        return this.driverID;
    }
    public void setDriverID(int pDriverID){
        this.driverID = pDriverID;
    }

    public int getSenderID(){
        return this.senderID;
    }
    public void setSenderID(int pSenderID){
        this.senderID = pSenderID;
    }

    public String getMessage(){
        return this.message;
    }
    public void setMessage( String pMessage ){
        this.message = pMessage;
    }

    /**
     * The creation time has only a setter, so outside this package it can be written but not read.
     */
    public void setCreatedAt( String pCreateAt ){
        this.created_at = pCreateAt;
    }

}
