/* Stands for the GB28181 engine libgb28181: loads only, since no PHONE job calls its natives. */
#include <jni.h>

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) { return JNI_VERSION_1_6; }
