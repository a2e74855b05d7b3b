/*
 * The app's native library "AES" (com.obronia.gjs.utils.AESUtil), on OpenSSL's libcrypto.
 *
 * Login password: AES-256-CBC of the text under SHA-256(key), IV MD5(key); hex out, hex in.
 * Trade password: the callers pass the gesture string and the account's salt key as the secret
 * and the trade password (on encrypt) or its stored cipher (on decrypt) as the third string:
 * AES-256-CBC under SHA-256(key + gesture), IV MD5(gesture). A wrong secret fails the padding
 * check and throws a RuntimeException, which the callers catch.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <openssl/evp.h>

static int crypt(int enc, const unsigned char *key, const unsigned char *iv,
                 const unsigned char *in, int inLen, unsigned char *out)
{
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, f = 0, ok = EVP_CipherInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, iv, enc)
        && EVP_CipherUpdate(ctx, out, &n, in, inLen) && EVP_CipherFinal_ex(ctx, out + n, &f);
    EVP_CIPHER_CTX_free(ctx);
    return ok ? n + f : -1;
}

static void digest(const EVP_MD *md, const char *a, const char *b, unsigned char *out)
{
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    EVP_DigestInit_ex(ctx, md, NULL);
    EVP_DigestUpdate(ctx, a, strlen(a));
    EVP_DigestUpdate(ctx, b, strlen(b));
    EVP_DigestFinal_ex(ctx, out, NULL);
    EVP_MD_CTX_free(ctx);
}

/* key material: SHA-256(k1 + k2); IV: MD5(ivSrc); data encrypted to hex or decrypted from hex */
static jstring run(JNIEnv *env, int enc, jstring k1, jstring k2, jstring ivSrc, jstring data)
{
    const char *a = (*env)->GetStringUTFChars(env, k1, NULL);
    const char *b = (*env)->GetStringUTFChars(env, k2, NULL);
    const char *c = (*env)->GetStringUTFChars(env, ivSrc, NULL);
    const char *d = (*env)->GetStringUTFChars(env, data, NULL);
    unsigned char key[32], iv[16];
    digest(EVP_sha256(), a, b, key);
    digest(EVP_md5(), c, "", iv);
    size_t len = strlen(d);
    unsigned char *in = malloc(len + 1), *out = malloc(len + 32);
    char *text = malloc(2 * len + 65);
    int n = -1;
    if (enc) {
        n = crypt(1, key, iv, (const unsigned char *) d, (int) len, out);
        for (int i = 0; i < n; i++) sprintf(text + 2 * i, "%02X", out[i]);
        text[n > 0 ? 2 * n : 0] = 0;
    } else if (len % 2 == 0) {
        int i = 0;
        for (; i < (int) len / 2; i++) if (sscanf(d + 2 * i, "%2hhx", &in[i]) != 1) break;
        if (i == (int) len / 2) n = crypt(0, key, iv, in, i, out);
        if (n >= 0) { memcpy(text, out, n); text[n] = 0; }
    }
    (*env)->ReleaseStringUTFChars(env, k1, a);
    (*env)->ReleaseStringUTFChars(env, k2, b);
    (*env)->ReleaseStringUTFChars(env, ivSrc, c);
    (*env)->ReleaseStringUTFChars(env, data, d);
    jstring result = n < 0 ? NULL : (*env)->NewStringUTF(env, text);
    free(in); free(out); free(text);
    if (n < 0) (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), "AES: bad key or data");
    return result;
}

JNIEXPORT jstring JNICALL Java_com_obronia_gjs_utils_AESUtil_CMEnryptLoginPwd(JNIEnv *env, jobject self,
        jstring pass, jint passLen, jstring key, jint keyLen)
{
    return run(env, 1, key, key, key, pass);
}

JNIEXPORT jstring JNICALL Java_com_obronia_gjs_utils_AESUtil_CMDeryptLoginPwd(JNIEnv *env, jobject self,
        jstring cipher, jint cipherLen, jstring key, jint keyLen)
{
    return run(env, 0, key, key, key, cipher);
}

JNIEXPORT jstring JNICALL Java_com_obronia_gjs_utils_AESUtil_CMEnryptTradePwd(JNIEnv *env, jobject self,
        jstring gesture, jint gestureLen, jstring key, jint keyLen, jstring pwd, jint pwdLen)
{
    return run(env, 1, key, gesture, gesture, pwd);
}

JNIEXPORT jstring JNICALL Java_com_obronia_gjs_utils_AESUtil_CMDeryptTradePwd(JNIEnv *env, jobject self,
        jstring gesture, jint gestureLen, jstring key, jint keyLen, jstring cipher, jint cipherLen)
{
    return run(env, 0, key, gesture, gesture, cipher);
}
