/*
 * Sends fixed text commands to a device over UDP through one shared DatagramSocketConnector, which
 * is bound to a local port when the single instance is first built. Each command has a method that
 * takes an explicit IP and port, and many also have a no-argument overload that targets the
 * default address held here. Received datagrams go to the ReceiveListener passed in, and receiving
 * starts only once startUdpReceive is called.
 */
package com.soldanix.socket;

import java.net.SocketException;

public class UDPManager {
    /**
     * Every no-argument overload sends here. It starts as CmdConstant.UDP_ADDRESS and UDP_PORT and
     * changes only through setDefaultAddress, which redirects those overloads for every caller
     * because the instance is shared.
     */
    private String defAddress;
    private int defPort;

    private static UDPManager manager;
    private DatagramSocketConnector socketConnector;

    private UDPManager(int localPort) throws SocketException {
        socketConnector = DatagramSocketConnector.instance(localPort);
        setDefaultAddress(CmdConstant.UDP_ADDRESS, CmdConstant.UDP_PORT);
    }

    /**
     * Builds the single instance lazily. localPort is used only on that first call, so a later
     * call with another port still returns the manager bound to the first port. If opening the
     * socket throws, manager stays null and the next call tries again.
     */
    public static UDPManager getInstance(int localPort) throws SocketException {
        if (null == manager) {
            manager = new UDPManager(localPort);
        }
        return manager;
    }

    public void setUdpReceiveListener(DatagramSocketConnector.ReceiveListener receiveListener) {
        socketConnector.setReceiveListener(receiveListener);
    }

    public void startUdpReceive() {
        socketConnector.startReceive();
    }

    public void setDefaultAddress(String defAddress, int defPort) {
        this.defAddress = defAddress;
        this.defPort = defPort;
    }

    public void quitAt(String ip, int port) {
        socketConnector.send(CmdConstant.WIFI_QUIT_AT.getBytes(), ip, port);
    }

    public void quitAt() {
        quitAt(this.defAddress, this.defPort);
    }

    public void connectWiFi(String ip, int port) {
        socketConnector.send(CmdConstant.WIFI_CONNECT.getBytes(), ip, port);
    }

    public void connectWiFi() {
        connectWiFi(this.defAddress, this.defPort);
    }

    public void cmdForWifi(String ip, int port) {
        socketConnector.send(CmdConstant.WIFI_CMD.getBytes(), ip, port);
    }

    public void cmdForWifi() {
        cmdForWifi(this.defAddress, this.defPort);
    }

    public void searchTabWifi(String ip, int port) {
        socketConnector.send(CmdConstant.WIFI_SEARCH.getBytes(), ip, port);
    }

    public void searchTabWifi() {
        searchTabWifi(this.defAddress, this.defPort);
    }

    public void modeWifi(String ip, int port) {
        socketConnector.send(CmdConstant.WIFI_MODE.getBytes(), ip, port);
    }

    public void querySsidWifi(String ip, int port) {
        socketConnector.send(CmdConstant.QUERY_WSSSID.getBytes(), ip, port);
    }

    public void setSsidWifi(String ssid, String ip, int port) {
        // The newline ends the command, so for ssid "Home" the datagram is SET_WSSSID followed by
        // "Home\n".
        String cmd = CmdConstant.SET_WSSSID + ssid + "\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSsidWifi(String ssid) {
        setSsidWifi(ssid, this.defAddress, this.defPort);
    }

    public void querySkeyWifi(String ip, int port) {
        socketConnector.send(CmdConstant.QUERY_WSKEY.getBytes(), ip, port);
    }

    public void setSkeyWifi(String authMode, String encryptType, String passwd, String ip, int port) {
        // The fields are joined by commas in the order auth mode, encryption, password. For
        // example, ("WPA2PSK","AES","pw") gives SET_WSKEY + "WPA2PSK,AES,pw\n".
        String cmd = CmdConstant.SET_WSKEY + authMode + "," + encryptType + "," + passwd + "\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setAPSkeyWifi(String passwd, String ip, int port) {
        String cmd;
        // A null, empty or whitespace-only password makes the access point open with no
        // encryption. Any other value is sent unchanged, so "abc12345" yields SET_WAKEY +
        // "WPA2PSK,TKIPAES,abc12345\n".
        if (null == passwd || passwd.trim().equals("")) {
            cmd = CmdConstant.SET_WAKEY + "OPEN,NONE\n";
        } else {
            cmd = CmdConstant.SET_WAKEY + "WPA2PSK,TKIPAES," + passwd + "\n";
        }
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSkeyWifi(String authMode, String encryptType, String passwd) {
        setSkeyWifi(authMode, encryptType, passwd, this.defAddress, this.defPort);
    }

    public void setSkeyWifi(String authMode, String encryptType, String ip, int port) {
        socketConnector.send((CmdConstant.SET_WSKEY + "OPEN,NONE\n").getBytes(), ip, port);
    }

    public void setSkeyWifi(String authMode, String encryptType) {
        setSkeyWifi(authMode, encryptType, this.defAddress, this.defPort);
    }

    public void queryLink(String ip, int port) {
        socketConnector.send(CmdConstant.QUERY_LINKSTATUS.getBytes(), ip, port);
    }

    public void queryLink() {
        queryLink(this.defAddress, this.defPort);
    }

    public void restartDevice(String ip, int port) {
        socketConnector.send(CmdConstant.RESTART_DEVICE.getBytes(), ip, port);
    }

    public void queryAP(String ip, int port) {
        socketConnector.send(CmdConstant.QUERY_AP.getBytes(), ip, port);
    }

    public void queryAP() {
        queryAP(this.defAddress, this.defPort);
    }

    public void setAP(String mode, String ssid, String encryptType, String ip, int port) {
        // Joins mode, SSID and encryption type with commas and ends with a newline. For example,
        // ("11BGN","Home","AUTO") gives SET_AP + "11BGN,Home,AUTO\n".
        String cmd = CmdConstant.SET_AP + mode + "," + ssid + "," + encryptType + "\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }


    public void queryWAN(String ip, int port) {
        socketConnector.send(CmdConstant.QUERY_WAN.getBytes(), ip, port);
    }

    public void queryWAN() {
        queryWAN(this.defAddress, this.defPort);
    }

    public void setModeAP(String ip, int port) {
        // The two mode setters share SET_MODE and differ only in the suffix, "AP\n" or "STA\n".
        socketConnector.send((CmdConstant.SET_MODE + "AP\n").getBytes(), ip, port);
    }

    public void setModeSTA(String ip, int port) {
        socketConnector.send((CmdConstant.SET_MODE + "STA\n").getBytes(), ip, port);
    }

    public void setFAPSTA(String ip, int port) {
        socketConnector.send(CmdConstant.FAPSTA.getBytes(), ip, port);
    }

    public void searchPasswd(String ip, int port) {
        socketConnector.send(CmdConstant.WAKEY.getBytes(), ip, port);
    }

    public void searchPasswd() {
        searchPasswd(this.defAddress, this.defPort);
    }
}
