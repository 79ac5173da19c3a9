/*
 * Runnable demo that builds a method result which prints to stdout, then runs three dispatch
 * tasks: a scanned barcode, camera start parameters and a no-camera error.
 */
package app.dispatch;

import model.CameraStartParameters;
import plugin.MethodResult;
import scanner.BarcodeScanner;
import scanner.NoCameraException;

import java.util.List;

public final class Example {
    public static void main(String[] args) {
        MethodResult result = new MethodResult() {
            @Override
            public void success(Object value) {
                System.out.println(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(code + ": " + message);
            }
        };
        new DispatchTask(25, new BarcodeScanner(result), List.of("4006381333931")).run();
        // Arguments: texture 1, 1280 by 720, portraitUp, no crop handling, sensor at 90, torch 0,
        // two cameras, direction 1.
        new DispatchTask(27, result, new CameraStartParameters(1L, 1280.0, 720.0, "portraitUp", false, 90, 0, 2, 1)).run();
        new DispatchTask(28, new NoCameraException(), result).run();
    }
}
