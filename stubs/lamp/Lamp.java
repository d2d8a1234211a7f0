// Lamp stand-in: simulates one LED lamp's Wi-Fi module (UDP 48899 AT commands)
// and its LED driver (TCP 8899 binary frames). Used by the app's tests and start.
// Run: java Lamp.java <RGB|CT|DIM> <MAC> <router>[:<key>] ...

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Answers AT commands on UDP 48899 from the main thread while a daemon thread accepts TCP 8899
 * connections and serves each on its own thread; both sides hold the shared lock while they read
 * or change the static lamp state. Router settings sent as AT+WSSSID, AT+WSKEY and AT+WMODE stay
 * pending until AT+Z, which joins the pending router only in STA mode, only if it is listed, and
 * only if it is open or the key matches. TCP input is read in 25-byte frames, and frames with
 * wrong framing bytes are dropped. Frame types 1 and 2 set the current light, 3 stores a scene
 * slot and 4 stores DIY colours; 8, 9 and 10 read these back, and the reply echoes the type with
 * the high bit set. Any other type gets no reply.
 */
public class Lamp {
    static final Object lock = new Object();

    static int driver;
    static String mac;
    static byte[] address;
    static String apName;
    static String apPassword = "12345678";
    static final List<String> routerNames = new ArrayList<>();
    static final List<String> routerKeys = new ArrayList<>(); // null = open
    static String joined;
    static String pendingSsid, pendingKey, pendingMode = "STA";

    static byte[] light = {(byte) 0xFE, (byte) 255, (byte) 255, (byte) 255, 1, 0, (byte) 255, 0, 0, 0, 0, 0};
    static final byte[][] scenes = new byte[9][];
    static final byte[][][] diyColours = new byte[8][10][4];
    static final boolean[] diyModeFlag = new boolean[8];
    static final boolean[] diyMode2 = new boolean[8];

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java Lamp.java <RGB|CT|DIM> <MAC> <router>[:<key>] ...");
            System.exit(2);
        }
        driver = switch (args[0]) {
            case "RGB" -> 3;
            case "CT" -> 2;
            case "DIM" -> 1;
            default -> throw new IllegalArgumentException("driver type: " + args[0]);
        };
        mac = args[1].toUpperCase();
        apName = "LED" + mac.substring(6);
        int m4 = Integer.parseInt(mac.substring(8, 10), 16), m5 = Integer.parseInt(mac.substring(10, 12), 16);
        address = new byte[] {0x23, (byte) (0x10 | m4), (byte) (0x20 | m5), (byte) (0x40 + m5), 1};
        for (int i = 2; i < args.length; i++) {
            String[] r = args[i].split(":", 2);
            routerNames.add(r[0]);
            routerKeys.add(r.length > 1 ? r[1] : null);
        }
        joined = routerNames.get(0);
        pendingSsid = joined;
        pendingKey = routerKeys.get(0);
        for (int n = 1; n <= 9; n++)
            scenes[n - 1] = new byte[] {(byte) 0xFE, (byte) (n * 20), (byte) (255 - n * 20), (byte) (n * 10), 1, (byte) n, (byte) 255, 0, 0, 0, 0, 0};

        DatagramSocket udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.setBroadcast(true);
        udp.bind(new InetSocketAddress("0.0.0.0", 48899));
        ServerSocket tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress("0.0.0.0", 8899));

        Thread acceptor = new Thread(() -> acceptLoop(tcp));
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("lamp " + args[0] + " " + mac + " ready on " + ownIp() + " (udp 48899, tcp 8899)");
        udpLoop(udp);
    }

    static String ownIp() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (ni.isLoopback() || !ni.isUp()) continue;
            for (InetAddress a : Collections.list(ni.getInetAddresses()))
                if (a instanceof Inet4Address) return a.getHostAddress();
        }
        return "127.0.0.1";
    }

    // ---- UDP 48899: AT commands ----

    static void udpLoop(DatagramSocket udp) throws IOException {
        byte[] buf = new byte[1024];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            udp.receive(p);
            String cmd = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
            if (cmd.endsWith("\n")) cmd = cmd.substring(0, cmd.length() - 1);
            String answer;
            synchronized (lock) {
                answer = answer(cmd);
            }
            if (answer == null) continue;
            byte[] out = answer.getBytes(StandardCharsets.ISO_8859_1);
            udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
        }
    }

    static String bssid(int i) {
        return String.format("00:0E:C6:00:00:%02X", i + 1);
    }

    static String answer(String cmd) throws SocketException {
        if (cmd.equals("HF-A11ASSISTHREAD")) return ownIp() + "," + mac + ",HF-LPB100";
        if (cmd.equals("AT+WAP")) return "+ok=11BGN," + apName + ",CH1";
        if (cmd.equals("AT+WSLK")) {
            if (joined == null) return "+ok=Disconnected";
            return "+ok=" + joined + "(" + bssid(routerNames.indexOf(joined)) + ")";
        }
        if (cmd.equals("AT+WSCAN")) {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < routerNames.size(); i++) {
                String sec = routerKeys.get(i) != null ? "WPA2PSK/AES" : "OPEN/NONE";
                lines.add((i * 5 % 11 + 1) + "," + routerNames.get(i) + "," + bssid(i) + "," + sec + ",80,11b/g/n,NONE,In,NO");
            }
            return "+ok=\n\rCh,SSID,BSSID,Security,Indicator\n\r" + String.join("\n\r", lines) + "\n\r\n\r";
        }
        if (cmd.equals("AT+WAKEY"))
            return apPassword.isEmpty() ? "+ok=OPEN,NONE" : "+ok=WPA2PSK,TKIPAES," + apPassword;
        if (cmd.startsWith("AT+WSSSID=")) {
            pendingSsid = cmd.substring(10);
            return "+ok";
        }
        if (cmd.startsWith("AT+WSKEY=")) {
            String[] f = cmd.substring(9).split(",", 3);
            pendingKey = f[0].equals("OPEN") || f.length < 3 ? null : f[2];
            return "+ok";
        }
        if (cmd.startsWith("AT+WAKEY=")) {
            String[] f = cmd.substring(9).split(",", 3);
            apPassword = f[0].equals("OPEN") || f.length < 3 ? "" : f[2];
            return "+ok";
        }
        if (cmd.startsWith("AT+WAP=")) {
            String[] f = cmd.substring(7).split(",", 3);
            if (f.length > 1) apName = f[1];
            return "+ok";
        }
        if (cmd.equals("AT+WMODE=AP") || cmd.equals("AT+WMODE=STA")) {
            pendingMode = cmd.substring(9);
            return "+ok";
        }
        if (cmd.equals("AT+FAPSTA=on")) return "+ok";
        if (cmd.equals("AT+Z")) {
            joined = null;
            if (pendingMode.equals("STA")) {
                int i = routerNames.indexOf(pendingSsid);
                if (i >= 0 && (routerKeys.get(i) == null || routerKeys.get(i).equals(pendingKey)))
                    joined = pendingSsid;
            }
            return "+ok";
        }
        return null;
    }

    // ---- TCP 8899: driver frames ----

    static void acceptLoop(ServerSocket tcp) {
        while (true) {
            try {
                Socket s = tcp.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                System.err.println("accept: " + e);
            }
        }
    }

    static void serve(Socket s) {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] f = new byte[25];
            while (true) {
                in.readFully(f);
                if (f[0] != 0x55 || f[1] != (byte) 0xAA || f[24] != (byte) 0xEA) continue;
                byte[] d = Arrays.copyOfRange(f, 12, 24);
                byte[] data;
                synchronized (lock) {
                    data = handle(f[4] & 0xFF, d);
                }
                if (data == null) continue;
                byte[] a = new byte[25];
                a[0] = 0x55;
                a[1] = (byte) 0xAA;
                a[2] = f[2];
                a[3] = (byte) driver;
                a[4] = (byte) (f[4] | 0x80);
                System.arraycopy(address, 0, a, 5, 5);
                System.arraycopy(data, 0, a, 12, 12);
                a[24] = (byte) 0xEA;
                synchronized (out) {
                    out.write(a);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection closed
        }
    }

    static byte[] handle(int type, byte[] d) {
        int slot = d[5] & 0xFF;
        switch (type) {
            case 1, 2:
                light = d.clone();
                return d;
            case 3:
                if (slot >= 1 && slot <= 9) scenes[slot - 1] = d.clone();
                return d;
            case 4: {
                int k = (d[0] >> 4) & 7, p = d[0] & 0x0F;
                if (k <= 4 && p <= 7) {
                    diyColours[p][2 * k] = Arrays.copyOfRange(d, 1, 5);
                    diyColours[p][2 * k + 1] = Arrays.copyOfRange(d, 5, 9);
                    diyModeFlag[p] = (d[0] & 0x80) != 0;
                    diyMode2[p] = d[9] == 1;
                }
                return d;
            }
            case 8:
                return light.clone();
            case 9:
                return slot >= 1 && slot <= 9 ? scenes[slot - 1].clone() : new byte[12];
            case 10: {
                int k = (d[0] >> 4) & 7, p = d[0] & 0x0F;
                byte[] r = new byte[12];
                if (k > 4 || p > 7) return r;
                r[0] = (byte) ((diyModeFlag[p] ? 0x80 : 0) | k << 4 | p);
                System.arraycopy(diyColours[p][2 * k], 0, r, 1, 4);
                System.arraycopy(diyColours[p][2 * k + 1], 0, r, 5, 4);
                r[9] = (byte) (diyMode2[p] ? 1 : 0);
                return r;
            }
            default:
                return null;
        }
    }
}
