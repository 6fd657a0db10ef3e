#!/usr/bin/env python3
"""Writes filepath.db, the rule database that ClearDbManager copies and the junk scanners read.

Every text value is stored the way ApkInfoParser.decrypt reads it: Base64 of AES/ECB/PKCS5Padding
under the key SecurityAppInfo.getSolidKey returns (stubs/native/appinfo.c). Paths are relative to
the storage root and start with "/"; a run of 32 "*" in a WeChat path stands for an account folder.

It also writes the rule-database update that the server stand-in serves,
stubs/server/apiClean/filepath.db: the same rules and NEXT_FILES, as version NEXT_VERSION.

Rebuild: python3 src/main/assets/filepath.db.py   (needs the "cryptography" package)
"""
import base64
import os
import sqlite3

from cryptography.hazmat.primitives import padding
from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes

KEY = b"wcleanRuleDb2026"  # must equal RULE_DB_KEY in stubs/native/appinfo.c
VERSION = 18
MASK = "*" * 32

# (_id, package, app name, tip, type); type 1 = also scanned when not installed
PACKAGES = [
    (1, "com.android.chrome", "Chrome", "可放心清理", 0),
    (2, "com.tencent.mm", "微信", "建议清理", 0),
    (3, "com.tencent.mobileqq", "QQ", "建议清理", 0),
    (4, "com.ss.android.ugc.aweme", "抖音", "可放心清理", 0),
    (5, "com.sina.weibo", "微博", "可放心清理", 1),
]
# (package id, path, description, tip, proposal 1 = suggested)
FILES = [
    (1, "/Android/data/com.android.chrome/cache", "缓存文件", "浏览器缓存，清理后不影响使用", 1),
    (2, "/tencent/MicroMsg/xlog", "日志文件", "运行日志，可放心清理", 1),
    (2, "/tencent/MicroMsg/" + MASK + "/sns", "朋友圈缓存", "浏览朋友圈产生的图片缓存", 1),
    (3, "/tencent/MobileQQ/diskcache", "图片缓存", "聊天图片缓存，清理后可重新下载", 1),
    (3, "/tencent/MobileQQ/log", "日志文件", "运行日志，可放心清理", 1),
    (4, "/Android/data/com.ss.android.ugc.aweme/cache", "缓存文件", "清理后不影响使用", 1),
    (5, "/sina/weibo/.weibo_pic_new", "图片缓存", "浏览微博产生的图片缓存", 1),
]
# the served update's one rule more: a new cache path of an app named above
NEXT_VERSION = 19
NEXT_FILES = [
    (5, "/sina/weibo/.video_cache", "视频缓存", "浏览微博视频产生的缓存", 1),
]
# (package id, path, app name, package): leftovers once the app is uninstalled
RESIDUES = [
    (4, "/Android/data/com.ss.android.ugc.aweme", "抖音", "com.ss.android.ugc.aweme"),
    (5, "/sina/weibo", "微博", "com.sina.weibo"),
    (6, "/UCDownloads", "UC浏览器", "com.UCMobile"),
]
# (package id, path, proposal, canPreview): short-video caches
VIDEOS = [
    (4, "/Android/data/com.ss.android.ugc.aweme/cache/video", 1, 1),
]
# (cache_type, path): WeChat types 1-7, QQ types 1001-1006 ("***" = account folder)
WECHAT_QQ = [
    (2, "/tencent/MicroMsg/***/sns"),
    (1001, "/tencent/MobileQQ/diskcache"),
]


def enc(text):
    padder = padding.PKCS7(128).padder()
    data = padder.update(text.encode("utf-8")) + padder.finalize()
    encryptor = Cipher(algorithms.AES(KEY), modes.ECB()).encryptor()
    return base64.b64encode(encryptor.update(data) + encryptor.finalize()).decode("ascii")


def write(path, version, files):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript("""
        CREATE TABLE android_metadata (locale TEXT);
        CREATE TABLE db_config_table (version INTEGER);
        CREATE TABLE package_table (_id INTEGER PRIMARY KEY, encrypted_pck_name TEXT,
            encrypted_app_name TEXT, encrypted_tip TEXT, type INTEGER);
        CREATE TABLE file_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pck_name_id INTEGER,
            encrypted_file_path TEXT, encrypted_file_desp TEXT, encrypted_file_tip TEXT, proposal INTEGER);
        CREATE TABLE residue_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pck_name_id INTEGER,
            encrypted_file_path TEXT, app_name TEXT, package TEXT);
        CREATE TABLE video_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pck_name_id INTEGER,
            encrypted_file_path TEXT, proposal INTEGER, canPreview INTEGER);
        CREATE TABLE wechat_qq_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cache_type INTEGER,
            encrypted_file_path TEXT);
    """)
    db.execute("INSERT INTO android_metadata VALUES (?)", ("en_US",))
    db.execute("INSERT INTO db_config_table VALUES (?)", (version,))
    for pid, pkg, name, tip, kind in PACKAGES:
        db.execute("INSERT INTO package_table VALUES (?, ?, ?, ?, ?)", (pid, enc(pkg), enc(name), enc(tip), kind))
    for pid, p, desc, tip, proposal in files:
        db.execute("INSERT INTO file_table (pck_name_id, encrypted_file_path, encrypted_file_desp, "
                   "encrypted_file_tip, proposal) VALUES (?, ?, ?, ?, ?)", (pid, enc(p), enc(desc), enc(tip), proposal))
    for pid, p, name, pkg in RESIDUES:
        db.execute("INSERT INTO residue_table (pck_name_id, encrypted_file_path, app_name, package) "
                   "VALUES (?, ?, ?, ?)", (pid, enc(p), enc(name), enc(pkg)))
    for pid, p, proposal, preview in VIDEOS:
        db.execute("INSERT INTO video_table (pck_name_id, encrypted_file_path, proposal, canPreview) "
                   "VALUES (?, ?, ?, ?)", (pid, enc(p), proposal, preview))
    for kind, p in WECHAT_QQ:
        db.execute("INSERT INTO wechat_qq_table (cache_type, encrypted_file_path) VALUES (?, ?)", (kind, enc(p)))
    db.commit()
    db.execute("VACUUM")
    db.close()


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    write(os.path.join(here, "filepath.db"), VERSION, FILES)
    served = os.path.join(here, "..", "..", "..", "stubs", "server", "apiClean", "filepath.db")
    write(os.path.normpath(served), NEXT_VERSION, FILES + NEXT_FILES)


if __name__ == "__main__":
    main()
