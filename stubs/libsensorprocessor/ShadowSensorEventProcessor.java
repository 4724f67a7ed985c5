// Stand-in for libsensor_processor (native, not served): the air-mouse maths in Java, bound to SensorEventProcessor's native methods as a Robolectric shadow.
package libsensorprocessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;

/**
 * Turns the rotation-vector quaternions into pointer deltas: the change of yaw moves the pointer
 * sideways and the change of pitch moves it up and down, scaled so that a turn of STEP_ANGLE
 * radians crosses the screen set by nativeUpdateStep. Deltas add up until they are read. A phone
 * that barely turns reports phoneFixed (the processor then calls it stable after 5 s), one that
 * turns again reports phoneShaked. The quaternion comes in the order the processor passes
 * event.values, i.e. (x, y, z, w).
 */
@Implements(className = "com.mitara.wirelesscontroller.sensor.SensorEventProcessor")
public class ShadowSensorEventProcessor {
    private static final double STEP_ANGLE = Math.PI / 3;
    private static final double STILL_ANGLE = 0.002;

    @RealObject
    private Object realProcessor;

    private double stepX = 1920 / STEP_ANGLE;
    private double stepY = 1080 / STEP_ANGLE;
    private double[] lastAngles;
    private double deltaX;
    private double deltaY;
    private Boolean still;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected long nativeInit(int mode) {
        return System.identityHashCode(this);
    }

    @Implementation
    protected synchronized void nativeProcessQuaternion(long addr, float x, float y, float z, float w) {
        double yaw = Math.atan2(2 * (w * z + x * y), 1 - 2 * (y * y + z * z));
        double pitch = Math.asin(Math.max(-1, Math.min(1, 2 * (w * x - y * z))));
        if (lastAngles != null) {
            double dYaw = wrap(yaw - lastAngles[0]);
            double dPitch = pitch - lastAngles[1];
            deltaX += -dYaw * stepX;
            deltaY += -dPitch * stepY;
            boolean nowStill = Math.abs(dYaw) + Math.abs(dPitch) < STILL_ANGLE;
            if (still == null || still != nowStill) {
                still = nowStill;
                callBack(nowStill ? "phoneFixed" : "phoneShaked");
            }
        }
        lastAngles = new double[]{yaw, pitch};
    }

    @Implementation
    protected synchronized double[] nativeReadMousePosition(long addr) {
        double[] result = {deltaX, deltaY};
        deltaX = 0;
        deltaY = 0;
        return result;
    }

    @Implementation
    protected synchronized void nativeReset(long addr, int mode) {
        lastAngles = null;
        deltaX = 0;
        deltaY = 0;
        still = null;
    }

    @Implementation
    protected synchronized void nativeUpdateStep(long addr, float width, float height) {
        stepX = width / STEP_ANGLE;
        stepY = height / STEP_ANGLE;
    }

    @Implementation
    protected void nativeUninit(long addr) {
        nativeReset(addr, 0);
    }

    private static double wrap(double angle) {
        while (angle > Math.PI) angle -= 2 * Math.PI;
        while (angle < -Math.PI) angle += 2 * Math.PI;
        return angle;
    }

    private void callBack(String name) {
        try {
            Method method = realProcessor.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(realProcessor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
