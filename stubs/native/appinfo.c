/*
 * Stand-in for the maker's native libraries. build/android.sh compiles this file once per name
 * below into target/native/lib<name>.so (gcc, JDK JNI headers).
 * It holds only the natives the Java code calls: SecurityAppInfo.getSolidKey (the key the shipped
 * rule database src/main/assets/filepath.db is encrypted with) and SecurityAppInfo.isEmulator.
 */
// library: appinfo-mk-2345
// library: daemon_api20-mk-2345
// library: daemon_api21-mk-2345
// library: marketsec-mk-2345
#include <jni.h>
#include <string.h>

static const char RULE_DB_KEY[] = "wcleanRuleDb2026";

JNIEXPORT jbyteArray JNICALL
Java_com_melrevik_libclean_SecurityAppInfo_getSolidKey(JNIEnv *env, jclass clazz, jobject context) {
    jsize length = (jsize) strlen(RULE_DB_KEY);
    jbyteArray key = (*env)->NewByteArray(env, length);
    if (key != NULL) {
        (*env)->SetByteArrayRegion(env, key, 0, length, (const jbyte *) RULE_DB_KEY);
    }
    return key;
}

JNIEXPORT jboolean JNICALL
Java_com_melrevik_libclean_SecurityAppInfo_isEmulator(JNIEnv *env, jclass clazz, jobject context) {
    return JNI_FALSE;
}
