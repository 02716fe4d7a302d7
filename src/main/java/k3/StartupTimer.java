package k3;

public class StartupTimer {
    public static long startTime;
    public static long initTime;
}
