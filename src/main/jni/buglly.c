/* Natives of com.galravia.sdk.tgame.JNIProcess (library "Buglly"). */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* "你好，世界" as UTF-16 code units. */
static const jchar CHINESE_TEXT[] = { 0x4F60, 0x597D, 0xFF0C, 0x4E16, 0x754C };

JNIEXPORT jstring JNICALL
Java_com_galravia_sdk_tgame_JNIProcess_stringFromJNIChinese(JNIEnv *env, jclass clazz)
{
	return (*env)->NewString(env, CHINESE_TEXT, sizeof(CHINESE_TEXT) / sizeof(CHINESE_TEXT[0]));
}

/* new String(bytes, "UTF-8") */
static jstring utf8_bytes_to_string(JNIEnv *env, jbyteArray bytes)
{
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	if (stringClass == NULL)
		return NULL;
	jmethodID ctor = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
	if (ctor == NULL)
		return NULL;
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	if (charset == NULL)
		return NULL;
	return (jstring) (*env)->NewObject(env, stringClass, ctor, bytes, charset);
}

/* str.getBytes("UTF-8") */
static jbyteArray string_to_utf8_bytes(JNIEnv *env, jstring str)
{
	jclass stringClass = (*env)->GetObjectClass(env, str);
	jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
	if (getBytes == NULL)
		return NULL;
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	if (charset == NULL)
		return NULL;
	return (jbyteArray) (*env)->CallObjectMethod(env, str, getBytes, charset);
}

JNIEXPORT jstring JNICALL
Java_com_galravia_sdk_tgame_JNIProcess_readFromAssets(JNIEnv *env, jclass clazz, jobject assetMan, jstring filePath)
{
	jclass amClass = (*env)->GetObjectClass(env, assetMan);
	jmethodID open = (*env)->GetMethodID(env, amClass, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
	if (open == NULL)
		return NULL;
	jobject in = (*env)->CallObjectMethod(env, assetMan, open, filePath);
	if ((*env)->ExceptionCheck(env))
		return NULL;

	jclass inClass = (*env)->GetObjectClass(env, in);
	jmethodID read = (*env)->GetMethodID(env, inClass, "read", "([B)I");
	jmethodID close = (*env)->GetMethodID(env, inClass, "close", "()V");
	if (read == NULL || close == NULL)
		return NULL;

	jbyteArray buf = (*env)->NewByteArray(env, 4096);
	if (buf == NULL)
		return NULL;
	char *data = NULL;
	size_t len = 0;
	for (;;) {
		jint n = (*env)->CallIntMethod(env, in, read, buf);
		if ((*env)->ExceptionCheck(env)) {
			free(data);
			return NULL;
		}
		if (n == -1)
			break;
		if (n <= 0)
			continue;
		char *grown = realloc(data, len + n);
		if (grown == NULL) {
			free(data);
			(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "readFromAssets");
			return NULL;
		}
		data = grown;
		(*env)->GetByteArrayRegion(env, buf, 0, n, (jbyte *) (data + len));
		len += n;
	}
	(*env)->CallVoidMethod(env, in, close);
	if ((*env)->ExceptionCheck(env)) {
		free(data);
		return NULL;
	}

	jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
	if (bytes == NULL) {
		free(data);
		return NULL;
	}
	if (len > 0)
		(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, (const jbyte *) data);
	free(data);
	return utf8_bytes_to_string(env, bytes);
}

/* MD5 (RFC 1321) */

typedef struct {
	uint32_t state[4];
	uint64_t count;		/* bytes processed */
	unsigned char buffer[64];
} md5_ctx;

#define F(x, y, z) (((x) & (y)) | (~(x) & (z)))
#define G(x, y, z) (((x) & (z)) | ((y) & ~(z)))
#define H(x, y, z) ((x) ^ (y) ^ (z))
#define I(x, y, z) ((y) ^ ((x) | ~(z)))
#define ROTL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))
#define STEP(f, a, b, c, d, x, s, t) \
	(a) += f((b), (c), (d)) + (x) + (uint32_t) (t); \
	(a) = ROTL((a), (s)) + (b);

static void md5_transform(uint32_t state[4], const unsigned char block[64])
{
	uint32_t a = state[0], b = state[1], c = state[2], d = state[3];
	uint32_t x[16];
	int i;

	for (i = 0; i < 16; i++)
		x[i] = (uint32_t) block[i * 4] | ((uint32_t) block[i * 4 + 1] << 8)
			| ((uint32_t) block[i * 4 + 2] << 16) | ((uint32_t) block[i * 4 + 3] << 24);

	/* Round 1 */
	STEP(F, a, b, c, d, x[0], 7, 0xd76aa478)
	STEP(F, d, a, b, c, x[1], 12, 0xe8c7b756)
	STEP(F, c, d, a, b, x[2], 17, 0x242070db)
	STEP(F, b, c, d, a, x[3], 22, 0xc1bdceee)
	STEP(F, a, b, c, d, x[4], 7, 0xf57c0faf)
	STEP(F, d, a, b, c, x[5], 12, 0x4787c62a)
	STEP(F, c, d, a, b, x[6], 17, 0xa8304613)
	STEP(F, b, c, d, a, x[7], 22, 0xfd469501)
	STEP(F, a, b, c, d, x[8], 7, 0x698098d8)
	STEP(F, d, a, b, c, x[9], 12, 0x8b44f7af)
	STEP(F, c, d, a, b, x[10], 17, 0xffff5bb1)
	STEP(F, b, c, d, a, x[11], 22, 0x895cd7be)
	STEP(F, a, b, c, d, x[12], 7, 0x6b901122)
	STEP(F, d, a, b, c, x[13], 12, 0xfd987193)
	STEP(F, c, d, a, b, x[14], 17, 0xa679438e)
	STEP(F, b, c, d, a, x[15], 22, 0x49b40821)

	/* Round 2 */
	STEP(G, a, b, c, d, x[1], 5, 0xf61e2562)
	STEP(G, d, a, b, c, x[6], 9, 0xc040b340)
	STEP(G, c, d, a, b, x[11], 14, 0x265e5a51)
	STEP(G, b, c, d, a, x[0], 20, 0xe9b6c7aa)
	STEP(G, a, b, c, d, x[5], 5, 0xd62f105d)
	STEP(G, d, a, b, c, x[10], 9, 0x02441453)
	STEP(G, c, d, a, b, x[15], 14, 0xd8a1e681)
	STEP(G, b, c, d, a, x[4], 20, 0xe7d3fbc8)
	STEP(G, a, b, c, d, x[9], 5, 0x21e1cde6)
	STEP(G, d, a, b, c, x[14], 9, 0xc33707d6)
	STEP(G, c, d, a, b, x[3], 14, 0xf4d50d87)
	STEP(G, b, c, d, a, x[8], 20, 0x455a14ed)
	STEP(G, a, b, c, d, x[13], 5, 0xa9e3e905)
	STEP(G, d, a, b, c, x[2], 9, 0xfcefa3f8)
	STEP(G, c, d, a, b, x[7], 14, 0x676f02d9)
	STEP(G, b, c, d, a, x[12], 20, 0x8d2a4c8a)

	/* Round 3 */
	STEP(H, a, b, c, d, x[5], 4, 0xfffa3942)
	STEP(H, d, a, b, c, x[8], 11, 0x8771f681)
	STEP(H, c, d, a, b, x[11], 16, 0x6d9d6122)
	STEP(H, b, c, d, a, x[14], 23, 0xfde5380c)
	STEP(H, a, b, c, d, x[1], 4, 0xa4beea44)
	STEP(H, d, a, b, c, x[4], 11, 0x4bdecfa9)
	STEP(H, c, d, a, b, x[7], 16, 0xf6bb4b60)
	STEP(H, b, c, d, a, x[10], 23, 0xbebfbc70)
	STEP(H, a, b, c, d, x[13], 4, 0x289b7ec6)
	STEP(H, d, a, b, c, x[0], 11, 0xeaa127fa)
	STEP(H, c, d, a, b, x[3], 16, 0xd4ef3085)
	STEP(H, b, c, d, a, x[6], 23, 0x04881d05)
	STEP(H, a, b, c, d, x[9], 4, 0xd9d4d039)
	STEP(H, d, a, b, c, x[12], 11, 0xe6db99e5)
	STEP(H, c, d, a, b, x[15], 16, 0x1fa27cf8)
	STEP(H, b, c, d, a, x[2], 23, 0xc4ac5665)

	/* Round 4 */
	STEP(I, a, b, c, d, x[0], 6, 0xf4292244)
	STEP(I, d, a, b, c, x[7], 10, 0x432aff97)
	STEP(I, c, d, a, b, x[14], 15, 0xab9423a7)
	STEP(I, b, c, d, a, x[5], 21, 0xfc93a039)
	STEP(I, a, b, c, d, x[12], 6, 0x655b59c3)
	STEP(I, d, a, b, c, x[3], 10, 0x8f0ccc92)
	STEP(I, c, d, a, b, x[10], 15, 0xffeff47d)
	STEP(I, b, c, d, a, x[1], 21, 0x85845dd1)
	STEP(I, a, b, c, d, x[8], 6, 0x6fa87e4f)
	STEP(I, d, a, b, c, x[15], 10, 0xfe2ce6e0)
	STEP(I, c, d, a, b, x[6], 15, 0xa3014314)
	STEP(I, b, c, d, a, x[13], 21, 0x4e0811a1)
	STEP(I, a, b, c, d, x[4], 6, 0xf7537e82)
	STEP(I, d, a, b, c, x[11], 10, 0xbd3af235)
	STEP(I, c, d, a, b, x[2], 15, 0x2ad7d2bb)
	STEP(I, b, c, d, a, x[9], 21, 0xeb86d391)

	state[0] += a;
	state[1] += b;
	state[2] += c;
	state[3] += d;
}

static void md5_init(md5_ctx *ctx)
{
	ctx->state[0] = 0x67452301;
	ctx->state[1] = 0xefcdab89;
	ctx->state[2] = 0x98badcfe;
	ctx->state[3] = 0x10325476;
	ctx->count = 0;
}

static void md5_update(md5_ctx *ctx, const unsigned char *data, size_t len)
{
	size_t used = (size_t) (ctx->count % 64);
	ctx->count += len;
	while (len > 0) {
		size_t take = 64 - used;
		if (take > len)
			take = len;
		memcpy(ctx->buffer + used, data, take);
		used += take;
		data += take;
		len -= take;
		if (used == 64) {
			md5_transform(ctx->state, ctx->buffer);
			used = 0;
		}
	}
}

static void md5_final(md5_ctx *ctx, unsigned char digest[16])
{
	static const unsigned char pad[64] = { 0x80 };
	unsigned char bits[8];
	uint64_t bitCount = ctx->count * 8;
	size_t used = (size_t) (ctx->count % 64);
	int i;

	for (i = 0; i < 8; i++)
		bits[i] = (unsigned char) (bitCount >> (8 * i));
	md5_update(ctx, pad, used < 56 ? 56 - used : 120 - used);
	md5_update(ctx, bits, 8);
	for (i = 0; i < 16; i++)
		digest[i] = (unsigned char) (ctx->state[i / 4] >> (8 * (i % 4)));
}

JNIEXPORT jstring JNICALL
Java_com_galravia_sdk_tgame_JNIProcess_getInfoMD5(JNIEnv *env, jclass clazz, jstring str)
{
	static const char hex[] = "0123456789abcdef";
	jbyteArray bytes = string_to_utf8_bytes(env, str);
	if (bytes == NULL)
		return NULL;
	jsize len = (*env)->GetArrayLength(env, bytes);
	jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
	if (data == NULL)
		return NULL;

	md5_ctx ctx;
	unsigned char digest[16];
	char out[33];
	int i;

	md5_init(&ctx);
	md5_update(&ctx, (const unsigned char *) data, (size_t) len);
	md5_final(&ctx, digest);
	(*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);

	for (i = 0; i < 16; i++) {
		out[i * 2] = hex[digest[i] >> 4];
		out[i * 2 + 1] = hex[digest[i] & 0x0f];
	}
	out[32] = '\0';
	return (*env)->NewStringUTF(env, out);
}
