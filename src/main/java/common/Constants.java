package common;

public final class Constants {
    public static final String TAG = "Dispatch";
}
