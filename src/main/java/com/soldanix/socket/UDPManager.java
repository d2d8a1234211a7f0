package com.soldanix.socket;

import java.net.SocketException;

public class UDPManager {
    private String defAddress;
    private int defPort;

    private static UDPManager manager;
    private DatagramSocketConnector socketConnector;

    private UDPManager(int localPort) throws SocketException {
        socketConnector = DatagramSocketConnector.instance(localPort);
        setDefaultAddress("255.255.255.255", 48899);
    }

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

    public void QuitAT(String ip, int port) {
        String cmd = "AT+Q\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void QuitAt() {
        QuitAT(this.defAddress, this.defPort);
    }

    public void connectWiFi(String ip, int port) {
        String cmd = "HF-A11ASSISTHREAD";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void connectWiFi() {
        connectWiFi(this.defAddress, this.defPort);
    }

    public void cmdForWifi(String ip, int port) {
        String cmd = "+ok";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void cmdForWifi() {
        cmdForWifi(this.defAddress, this.defPort);
    }

    public void searchTabWifi(String ip, int port) {
        String cmd = "AT+WSCAN\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void searchTabWifi() {
        searchTabWifi(this.defAddress, this.defPort);
    }

    public void modeWifi(String ip, int port) {
        String cmd = "AT+WMODE\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void querySsidWifi(String ip, int port) {
        String cmd = "AT+WSSSID\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSsidWifi(String ssid, String ip, int port) {
        String cmd = "AT+WSSSID=" + ssid + "\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSsidWifi(String ssid) {
        setSsidWifi(ssid, this.defAddress, this.defPort);
    }

    public void querySkeyWifi(String ip, int port) {
        String cmd = "AT+WSKEY\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSkeyWifi(String authMode, String encrypType, String passwd, String ip, int port) {
        String cmd = "AT+WSKEY=" + authMode + "," + encrypType + "," + passwd + "\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setAPSkeyWifi(String passwd, String ip, int port) {
        String cmd = null;
        if (null == passwd || passwd.trim().equals("")) {
            cmd = "AT+WAKEY=OPEN,NONE\n";
        } else {
            cmd = "AT+WAKEY=WPA2PSK,TKIPAES," + passwd + "\n";
        }
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSkeyWifi(String authMode, String encrypType, String passwd) {
        setSkeyWifi(authMode, encrypType, passwd, this.defAddress, this.defPort);
    }

    public void setSkeyWifi(String authMode, String encrypType, String ip, int port) {
        String cmd = "AT+WSKEY=OPEN,NONE\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setSkeyWifi(String authMode, String encrypType) {
        setSkeyWifi(authMode, encrypType, this.defAddress, this.defPort);
    }

    public void queryLink(String ip, int port) {
        String cmd = "AT+WSLK\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void queryLink() {
        queryLink(this.defAddress, this.defPort);
    }

    public void restartDevice(String ip, int port) {
        String cmd = "AT+Z\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void queryAP(String ip, int port) {
        String cmd = "AT+WAP\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void queryAP() {
        queryAP(this.defAddress, this.defPort);
    }

    public void setAP(String mode, String ssid, String encrypType, String ip, int port) {
        String cmd = "AT+WAP=" + mode + "," + ssid + "," + encrypType + "\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }


    public void queryWAN(String ip, int port) {
        String cmd = "AT+WANN\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void queryWAN() {
        queryWAN(this.defAddress, this.defPort);
    }

    public void setModeAP(String ip, int port) {
        String cmd = "AT+WMODE=AP\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setModeSTA(String ip, int port) {
        String cmd = "AT+WMODE=STA\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void setFAPSTA(String ip, int port) {
        String cmd = "AT+FAPSTA=on\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void searchPasswd(String ip, int port) {
        String cmd = "AT+WAKEY\n";
        socketConnector.send(cmd.getBytes(), ip, port);
    }

    public void searchPasswd() {
        searchPasswd(this.defAddress, this.defPort);
    }
}
