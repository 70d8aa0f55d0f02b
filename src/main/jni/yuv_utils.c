/*
 * libyuv_utils: the JNI part of com.samsung.vdc.camera.LibUtils, a thin shim over libyuv
 * (Debian's libyuv-dev). Built by tools/build-native.sh into target/native/libyuv_utils.so.
 *
 * Frames are I420 as the Java side lays them out: Y (w*h), then U, then V, each chroma plane
 * ((w+1)/2)*((h+1)/2), all rows packed.
 * Byte orders, in memory: "RGBA" byte arrays are R,G,B,A (Android's ARGB_8888 buffers), which libyuv
 * calls ABGR. "ARGB" (byte arrays, and int arrays of 0xAARRGGBB from Bitmap.getPixels on a
 * little-endian machine) is B,G,R,A, which libyuv calls ARGB.
 * Rotation codes are degrees (0, 90, 180, 270 clockwise), the values of libyuv's RotationMode.
 * A too-short or null array, or a bad size, throws instead of touching memory outside the array.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <libyuv.h>

typedef struct {
    uint8_t *y, *u, *v;
    int stride_y, stride_uv;
} I420Planes;

static jlong i420_size(jint w, jint h) {
    return (jlong) w * h + 2 * (jlong) ((w + 1) / 2) * ((h + 1) / 2);
}

static void i420_planes(uint8_t *base, jint w, jint h, I420Planes *p) {
    p->stride_y = w;
    p->stride_uv = (w + 1) / 2;
    p->y = base;
    p->u = base + (size_t) w * h;
    p->v = p->u + (size_t) p->stride_uv * ((h + 1) / 2);
}

static int fail(JNIEnv *env, const char *cls, const char *msg) {
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL) {
        (*env)->ThrowNew(env, c, msg);
    }
    return 0;
}

static int check_size(JNIEnv *env, jint w, jint h) {
    if (w <= 0 || h <= 0) {
        return fail(env, "java/lang/IllegalArgumentException", "width and height must be positive");
    }
    return 1;
}

/* the array holds at least `bytes` bytes (elem_size bytes per element) */
static int check_array(JNIEnv *env, jarray a, jlong bytes, jint elem_size) {
    if (a == NULL) {
        return fail(env, "java/lang/NullPointerException", "frame array is null");
    }
    if ((jlong) (*env)->GetArrayLength(env, a) * elem_size < bytes) {
        return fail(env, "java/lang/ArrayIndexOutOfBoundsException", "frame array too short for the size");
    }
    return 1;
}

#define LOCK(a) ((uint8_t *) (*env)->GetPrimitiveArrayCritical(env, (a), NULL))
#define UNLOCK(a, p) (*env)->ReleasePrimitiveArrayCritical(env, (a), (p), 0)

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_mirrorI420(JNIEnv *env, jclass cls, jbyteArray src, jbyteArray dst,
                                                jint w, jint h) {
    if (!check_size(env, w, h) || !check_array(env, src, i420_size(w, h), 1)
            || !check_array(env, dst, i420_size(w, h), 1)) {
        return;
    }
    uint8_t *s = LOCK(src), *d = LOCK(dst);
    I420Planes a, b;
    i420_planes(s, w, h, &a);
    i420_planes(d, w, h, &b);
    I420Mirror(a.y, a.stride_y, a.u, a.stride_uv, a.v, a.stride_uv,
               b.y, b.stride_y, b.u, b.stride_uv, b.v, b.stride_uv, w, h);
    UNLOCK(dst, d);
    UNLOCK(src, s);
}

static void i420_to_packed(JNIEnv *env, jbyteArray i420, jint w, jint h, jbyteArray out, int abgr) {
    if (!check_size(env, w, h) || !check_array(env, i420, i420_size(w, h), 1)
            || !check_array(env, out, (jlong) w * h * 4, 1)) {
        return;
    }
    uint8_t *s = LOCK(i420), *d = LOCK(out);
    I420Planes a;
    i420_planes(s, w, h, &a);
    if (abgr) {
        I420ToABGR(a.y, a.stride_y, a.u, a.stride_uv, a.v, a.stride_uv, d, w * 4, w, h);
    } else {
        I420ToARGB(a.y, a.stride_y, a.u, a.stride_uv, a.v, a.stride_uv, d, w * 4, w, h);
    }
    UNLOCK(out, d);
    UNLOCK(i420, s);
}

/* in: a packed 4-byte-per-pixel array (byte[] or int[]) */
static void packed_to_i420(JNIEnv *env, jarray in, jint elem_size, jint w, jint h, jbyteArray i420, int abgr) {
    if (!check_size(env, w, h) || !check_array(env, in, (jlong) w * h * 4, elem_size)
            || !check_array(env, i420, i420_size(w, h), 1)) {
        return;
    }
    uint8_t *s = LOCK(in), *d = LOCK(i420);
    I420Planes b;
    i420_planes(d, w, h, &b);
    if (abgr) {
        ABGRToI420(s, w * 4, b.y, b.stride_y, b.u, b.stride_uv, b.v, b.stride_uv, w, h);
    } else {
        ARGBToI420(s, w * 4, b.y, b.stride_y, b.u, b.stride_uv, b.v, b.stride_uv, w, h);
    }
    UNLOCK(i420, d);
    UNLOCK(in, s);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_I420ToRGBA(JNIEnv *env, jclass cls, jbyteArray i420, jint w, jint h,
                                                jbyteArray rgba) {
    i420_to_packed(env, i420, w, h, rgba, 1);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_I420ToARGB(JNIEnv *env, jclass cls, jbyteArray src, jint w, jint h,
                                                jbyteArray dst) {
    i420_to_packed(env, src, w, h, dst, 0);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_ARGBToI420(JNIEnv *env, jclass cls, jbyteArray argb, jint w, jint h,
                                                jbyteArray i420) {
    packed_to_i420(env, argb, 1, w, h, i420, 0);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_RGBAToI420(JNIEnv *env, jclass cls, jbyteArray rgba, jint w, jint h,
                                                jbyteArray i420) {
    packed_to_i420(env, rgba, 1, w, h, i420, 1);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_ARGBIntToI420(JNIEnv *env, jclass cls, jintArray argb, jint w, jint h,
                                                   jbyteArray i420) {
    packed_to_i420(env, argb, 4, w, h, i420, 0);
}

/* libyuv's box blur keeps a cumulative-sum table: width * (height + 1) * 16 bytes, 16-byte aligned */
static void argb_blur(JNIEnv *env, jarray src, jarray dst, jint elem_size, jint w, jint h, jint radius) {
    if (!check_size(env, w, h) || !check_array(env, src, (jlong) w * h * 4, elem_size)
            || !check_array(env, dst, (jlong) w * h * 4, elem_size)) {
        return;
    }
    void *cumsum = NULL;
    if (posix_memalign(&cumsum, 16, (size_t) w * (h + 1) * 16) != 0) {
        fail(env, "java/lang/OutOfMemoryError", "ARGBBlur cumulative-sum table");
        return;
    }
    uint8_t *s = LOCK(src), *d = LOCK(dst);
    ARGBBlur(s, w * 4, d, w * 4, (int32_t *) cumsum, w * 4, w, h, radius);
    UNLOCK(dst, d);
    UNLOCK(src, s);
    free(cumsum);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_ARGBBlur(JNIEnv *env, jclass cls, jbyteArray src, jint w, jint h,
                                              jbyteArray dst, jint radius) {
    argb_blur(env, src, dst, 1, w, h, radius);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_ARGBIntBlur(JNIEnv *env, jclass cls, jintArray src, jint w, jint h,
                                                 jintArray dst, jint radius) {
    argb_blur(env, src, dst, 4, w, h, radius);
}

/* copies the dst_w x dst_h window at (left, top); chroma from (left/2, top/2) */
JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_cropI420(JNIEnv *env, jclass cls, jbyteArray src, jint src_w, jint src_h,
                                              jbyteArray dst, jint dst_w, jint dst_h, jint left, jint top) {
    if (!check_size(env, src_w, src_h) || !check_size(env, dst_w, dst_h)) {
        return;
    }
    if (left < 0 || top < 0 || left + dst_w > src_w || top + dst_h > src_h) {
        fail(env, "java/lang/IllegalArgumentException", "crop window outside the frame");
        return;
    }
    if (!check_array(env, src, i420_size(src_w, src_h), 1) || !check_array(env, dst, i420_size(dst_w, dst_h), 1)) {
        return;
    }
    uint8_t *s = LOCK(src), *d = LOCK(dst);
    I420Planes a, b;
    i420_planes(s, src_w, src_h, &a);
    i420_planes(d, dst_w, dst_h, &b);
    size_t off_y = (size_t) top * a.stride_y + left;
    size_t off_uv = (size_t) (top / 2) * a.stride_uv + left / 2;
    I420Copy(a.y + off_y, a.stride_y, a.u + off_uv, a.stride_uv, a.v + off_uv, a.stride_uv,
             b.y, b.stride_y, b.u, b.stride_uv, b.v, b.stride_uv, dst_w, dst_h);
    UNLOCK(dst, d);
    UNLOCK(src, s);
}

/* p: clockwise degrees; 90 and 270 give an h x w frame */
JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_rotateI420(JNIEnv *env, jclass cls, jbyteArray i420, jint w, jint h,
                                                jbyteArray i420_rotate, jint p) {
    if (!check_size(env, w, h) || !check_array(env, i420, i420_size(w, h), 1)
            || !check_array(env, i420_rotate, i420_size(w, h) > i420_size(h, w) ? i420_size(w, h) : i420_size(h, w), 1)) {
        return;
    }
    int turned = p == 90 || p == 270;
    uint8_t *s = LOCK(i420), *d = LOCK(i420_rotate);
    I420Planes a, b;
    i420_planes(s, w, h, &a);
    i420_planes(d, turned ? h : w, turned ? w : h, &b);
    I420Rotate(a.y, a.stride_y, a.u, a.stride_uv, a.v, a.stride_uv,
               b.y, b.stride_y, b.u, b.stride_uv, b.v, b.stride_uv, w, h, (enum RotationMode) p);
    UNLOCK(i420_rotate, d);
    UNLOCK(i420, s);
}

JNIEXPORT void JNICALL
Java_com_samsung_vdc_camera_LibUtils_scaleI420(JNIEnv *env, jclass cls, jbyteArray src, jint src_w, jint src_h,
                                               jbyteArray dst, jint dst_w, jint dst_h) {
    if (!check_size(env, src_w, src_h) || !check_size(env, dst_w, dst_h)
            || !check_array(env, src, i420_size(src_w, src_h), 1) || !check_array(env, dst, i420_size(dst_w, dst_h), 1)) {
        return;
    }
    uint8_t *s = LOCK(src), *d = LOCK(dst);
    I420Planes a, b;
    i420_planes(s, src_w, src_h, &a);
    i420_planes(d, dst_w, dst_h, &b);
    I420Scale(a.y, a.stride_y, a.u, a.stride_uv, a.v, a.stride_uv, src_w, src_h,
              b.y, b.stride_y, b.u, b.stride_uv, b.v, b.stride_uv, dst_w, dst_h, kFilterBox);
    UNLOCK(dst, d);
    UNLOCK(src, s);
}
