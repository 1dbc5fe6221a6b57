/* Stands for the media engine liblivesdk (JNI of com.fenrelor.LiveSdk): bookkeeping of handles, writer URLs, frame/sample counts and a log. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { T_WRITER = 1, T_FRAME, T_BUILDER, T_AEC, T_MIXER, T_PLAYBACK };
typedef struct { int type, refs; } obj;
typedef struct { obj o; char *url, *av, *gl; int delay; long long frames[2], bytes, ts; } writer;
typedef struct { obj o; int format, res, len; long long ts; unsigned char data[]; } frame;
typedef struct { obj o; long long made; } builder;
typedef struct { obj o; int rate, ch, on; long long near, far; } aec;
typedef struct { obj o; int acc[960]; long long n[3]; pthread_cond_t cv; } mixer;
typedef struct { obj o; long long samples, ts; } playback;

#define H(p) ((jlong)(intptr_t)(p))
#define P(t, h) ((t *)(intptr_t)(h))
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER, lm = PTHREAD_MUTEX_INITIALIZER;
static char *logbuf;
static size_t loglen;

static void logf_(const char *fmt, ...) {
    char line[1024];
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(line, sizeof line - 1, fmt, ap);
    va_end(ap);
    if (n < 0) return;
    if (n > (int)sizeof line - 2) n = sizeof line - 2;
    line[n++] = '\n';
    pthread_mutex_lock(&lm);
    char *b = realloc(logbuf, loglen + n + 1);
    if (b) { memcpy(b + loglen, line, n); loglen += n; b[loglen] = 0; logbuf = b; }
    pthread_mutex_unlock(&lm);
}

static void *mk(int type, size_t size) {
    obj *o = calloc(1, size);
    if (o) { o->type = type; o->refs = 1; }
    return o;
}

static char *dup_(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void *addr(JNIEnv *env, jobject buf, jlong need) {
    void *a = buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL;
    return (a && (*env)->GetDirectBufferCapacity(env, buf) >= need) ? a : NULL;
}

/* the log since the previous call */
static jstring get_log(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lm);
    jstring s = (*env)->NewStringUTF(env, logbuf ? logbuf : "");
    free(logbuf); logbuf = NULL; loglen = 0;
    pthread_mutex_unlock(&lm);
    return s;
}

static jint release(JNIEnv *env, jclass c, jlong h) {
    if (!h) return 0;
    pthread_mutex_lock(&mu);
    int r = --P(obj, h)->refs;
    pthread_mutex_unlock(&mu);
    if (r > 0) return r;
    obj *o = P(obj, h);
    if (o->type == T_WRITER) {
        writer *w = (writer *)o;
        logf_("writer %lld release url=%s audio=%lld video=%lld bytes=%lld", (long long)h, w->url, w->frames[0], w->frames[1], w->bytes);
        free(w->url); free(w->av); free(w->gl);
    } else if (o->type == T_MIXER) {
        pthread_cond_destroy(&((mixer *)o)->cv);
    }
    free(o);
    return 0;
}

static jint test(JNIEnv *env, jclass c, jint flag) { logf_("test %d", flag); return 0; }
static void scan_start(JNIEnv *env, jclass c) { logf_("server scan start"); }
static void scan_end(JNIEnv *env, jclass c) { logf_("server scan end"); }
static void net_avail(JNIEnv *env, jclass c, jint id, jint type, jstring ip) {
    char *s = dup_(env, ip);
    logf_("network avail id=%d type=%d ip=%s", id, type, s);
    free(s);
}
static void net_lost(JNIEnv *env, jclass c, jint id) { logf_("network lost id=%d", id); }

static void clear_buffer(JNIEnv *env, jclass c, jobject buf, jint len) {
    void *a = addr(env, buf, len);
    if (a && len > 0) memset(a, 0, len);
}

/* playback: counts what it is given; the device's output is silence paced at 10 ms a frame */
static jlong playback_create(JNIEnv *env, jclass c, jint n) { return H(mk(T_PLAYBACK, sizeof(playback))); }
static void playback_write(JNIEnv *env, jclass c, jlong h, jobject buf, jint samples, jlong ts, jint cfg) {
    if (!h) return;
    pthread_mutex_lock(&mu);
    P(playback, h)->samples += samples; P(playback, h)->ts = ts;
    pthread_mutex_unlock(&mu);
}
static void playback_load(JNIEnv *env, jclass c, jobject out, jobject mix) {
    static struct timespec next;
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    pthread_mutex_lock(&mu);
    long long d = (next.tv_sec - now.tv_sec) * 1000000000LL + next.tv_nsec - now.tv_nsec;
    if (d < -100000000LL || d > 100000000LL) next = now;
    next.tv_nsec += 10000000;
    if (next.tv_nsec >= 1000000000) { next.tv_sec++; next.tv_nsec -= 1000000000; }
    struct timespec t = next;
    pthread_mutex_unlock(&mu);
    clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &t, NULL);
    void *a = addr(env, out, 0), *b = addr(env, mix, 0);
    if (a) memset(a, 0, (*env)->GetDirectBufferCapacity(env, out));
    if (b) memset(b, 0, (*env)->GetDirectBufferCapacity(env, mix));
}

/* mixer: 10 ms of 48 kHz stereo s16; stream 0 is 16 kHz mono, streams 1 and 2 are 48 kHz stereo */
static jlong mixer_create(JNIEnv *env, jclass c) {
    mixer *m = mk(T_MIXER, sizeof(mixer));
    if (m) pthread_cond_init(&m->cv, NULL);
    return H(m);
}
static void mixer_write(JNIEnv *env, jclass c, jlong h, jobject buf, jint idx) {
    mixer *m = P(mixer, h);
    if (!m || idx < 0 || idx > 2) return;
    short *s = addr(env, buf, idx ? 1920 : 320);
    pthread_mutex_lock(&mu);
    for (int i = 0; s && i < 960; ++i) m->acc[i] += idx ? s[i] : s[i / 6];
    m->n[idx]++;
    if (idx == 1) pthread_cond_broadcast(&m->cv);
    pthread_mutex_unlock(&mu);
}
static void mixer_read(JNIEnv *env, jclass c, jlong h, jobject buf) {
    mixer *m = P(mixer, h);
    short *s = addr(env, buf, 1920);
    if (!m) return;
    pthread_mutex_lock(&mu);
    for (int i = 0; i < 960; ++i) {
        int v = m->acc[i];
        if (s) s[i] = v > 32767 ? 32767 : v < -32768 ? -32768 : v;
        m->acc[i] = 0;
    }
    pthread_mutex_unlock(&mu);
}
/* true when stream 1 got a frame within timeout ms */
static jboolean mixer_wait(JNIEnv *env, jclass c, jlong h, jint timeout) {
    mixer *m = P(mixer, h);
    if (!m) return JNI_FALSE;
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    t.tv_sec += timeout / 1000;
    t.tv_nsec += (timeout % 1000) * 1000000L;
    if (t.tv_nsec >= 1000000000) { t.tv_sec++; t.tv_nsec -= 1000000000; }
    pthread_mutex_lock(&mu);
    long long n = m->n[1];
    while (m->n[1] == n && pthread_cond_timedwait(&m->cv, &mu, &t) == 0) {}
    jboolean r = m->n[1] != n;
    pthread_mutex_unlock(&mu);
    return r;
}

/* aec: counts near and far frames; near passes unchanged */
static jlong aec_create(JNIEnv *env, jclass c, jint rate, jint ch) {
    aec *a = mk(T_AEC, sizeof(aec));
    if (a) { a->rate = rate; a->ch = ch; }
    return H(a);
}
static void aec_enable(JNIEnv *env, jclass c, jlong h, jboolean on) { if (h) P(aec, h)->on = on; }
static void aec_near(JNIEnv *env, jclass c, jlong h, jobject buf) {
    if (!h) return;
    pthread_mutex_lock(&mu); P(aec, h)->near++; pthread_mutex_unlock(&mu);
}
static void aec_far(JNIEnv *env, jclass c, jlong h, jobject buf) {
    if (!h) return;
    pthread_mutex_lock(&mu); P(aec, h)->far++; pthread_mutex_unlock(&mu);
}

/* frames: a copy of one encoded frame with its format, resolution and timestamp */
static jlong frame_builder(JNIEnv *env, jclass c) { return H(mk(T_BUILDER, sizeof(builder))); }
static jlong frame_make(JNIEnv *env, jclass c, jlong b, jint format, jobject buf, jint len, jlong ts, jint res) {
    void *a = len >= 0 ? addr(env, buf, len) : NULL;
    frame *f = a ? mk(T_FRAME, sizeof(frame) + len) : NULL;
    if (!f) return 0;
    f->format = format; f->res = res; f->len = len; f->ts = ts;
    memcpy(f->data, a, len);
    if (b) { pthread_mutex_lock(&mu); P(builder, b)->made++; pthread_mutex_unlock(&mu); }
    return H(f);
}

/* writer: remembers its url and counts the audio/video frames and bytes it is given */
static jlong writer_create(JNIEnv *env, jclass c, jstring url, jstring av, jstring gl, jint delay) {
    if (!url) return 0;
    writer *w = mk(T_WRITER, sizeof(writer));
    if (!w) return 0;
    w->url = dup_(env, url); w->av = dup_(env, av); w->gl = dup_(env, gl); w->delay = delay;
    logf_("writer %lld create url=%s av=%s gl=%s delay=%d", (long long)H(w), w->url, w->av, w->gl, delay);
    return H(w);
}
static void writer_input(JNIEnv *env, jclass c, jlong h, jlong fh) {
    writer *w = P(writer, h);
    frame *f = P(frame, fh);
    if (!w || !f || w->o.type != T_WRITER || f->o.type != T_FRAME) return;
    pthread_mutex_lock(&mu);
    w->frames[(f->format & 0xf000) == 0x2000]++;
    w->bytes += f->len;
    w->ts = f->ts;
    pthread_mutex_unlock(&mu);
}
/* stats: audio frames, video frames, bytes, last timestamp (ms) */
static jboolean writer_get_stat(JNIEnv *env, jclass c, jlong h, jintArray stats) {
    writer *w = P(writer, h);
    if (!w || !stats || w->o.type != T_WRITER) return JNI_FALSE;
    pthread_mutex_lock(&mu);
    jint s[4] = {(jint)w->frames[0], (jint)w->frames[1], (jint)w->bytes, (jint)w->ts};
    pthread_mutex_unlock(&mu);
    jsize n = (*env)->GetArrayLength(env, stats);
    (*env)->SetIntArrayRegion(env, stats, 0, n < 4 ? n : 4, s);
    return JNI_TRUE;
}

#define BB "Ljava/nio/ByteBuffer;"
#define S "Ljava/lang/String;"
static const JNINativeMethod methods[] = {
    {"native_get_log", "()" S, get_log},
    {"native_release", "(J)I", release},
    {"native_test", "(I)I", test},
    {"native_network_avail", "(II" S ")V", net_avail},
    {"native_network_lost", "(I)V", net_lost},
    {"native_start_server_scan", "()V", scan_start},
    {"native_end_server_scan", "()V", scan_end},
    {"native_clear_buffer", "(" BB "I)V", clear_buffer},
    {"native_playback_create", "(I)J", playback_create},
    {"native_playback_write", "(J" BB "IJI)V", playback_write},
    {"native_playback_load", "(" BB BB ")V", playback_load},
    {"native_mixer_create", "()J", mixer_create},
    {"native_mixer_write", "(J" BB "I)V", mixer_write},
    {"native_mixer_read", "(J" BB ")V", mixer_read},
    {"native_mixer_wait", "(JI)Z", mixer_wait},
    {"native_aec_create", "(II)J", aec_create},
    {"native_aec_enable", "(JZ)V", aec_enable},
    {"native_aec_near", "(J" BB ")V", aec_near},
    {"native_aec_far", "(J" BB ")V", aec_far},
    {"native_frame_builder", "()J", frame_builder},
    {"native_frame_make", "(JI" BB "IJI)J", frame_make},
    {"native_writer_create", "(" S S S "I)J", writer_create},
    {"native_writer_input", "(JJ)V", writer_input},
    {"native_writer_get_stat", "(J[I)Z", writer_get_stat},
};

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*env)->FindClass(env, "com/fenrelor/LiveSdk");
    if (!c || (*env)->RegisterNatives(env, c, methods, sizeof methods / sizeof *methods) != 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}
