#!/usr/bin/env python3
"""Stand-in for the app's backend server, which can't be had.

The app POSTs one form field `data` (Base64 of a UTF-8 JSON object whose `action` names the call)
to HttpAddress.BASE_ADDRESS and reads `{"type": bool, "msg": str, "data": ...}` back. This server
does the real work of each call with state kept in memory while it runs; the data that no call of
the app creates (release, question types, hospitals, news, weather, advice, the seeded user, its
examinations and its answered questions) comes from the files in data/ beside this script.

Usage: python3 stubs/api_server.py --port 0
The first line on stdout is the API base address, http://127.0.0.1:<port>/index.php/api/
"""
import argparse
import base64
import binascii
import calendar
import hashlib
import html
import json
import os
import random
import secrets
import signal
import struct
import sys
import tempfile
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
API_PATH = "/index.php/api/"
PROFILE_FIELDS = ["birthday", "height", "weight", "medical_history", "smoke", "diabetes", "hypertension",
                  "hyperlipemia", "fruits", "sport", "cold", "sleep", "thirst", "energy", "appetite"]
EXAM_TYPES = ("BP", "FBG", "PBG", "BF")
# what DataInsertActivity sends for controls left untouched, held by a profile never saved
UNSAVED_CODES = dict({f: "0" for f in ("smoke", "diabetes", "hypertension", "hyperlipemia")},
                     **{f: "1" for f in ("fruits", "sport", "cold", "sleep", "thirst", "energy", "appetite")})


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


def md5hex(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def client_hash(mobile, plain):
    """The password hash the app sends: md5(md5(mobile) + "*###*" + md5(plain))."""
    return md5hex(md5hex(mobile) + "*###*" + md5hex(plain))


def to_unix_day(day):
    """yyyy-MM-dd -> Unix seconds at UTC noon (the same date in every time zone), as a string ("" stays "")."""
    if not day:
        return ""
    return str(calendar.timegm(time.strptime(day, "%Y-%m-%d")) + 12 * 3600)


def solid_png(rgb_hex, width=160, height=120):
    rgb = bytes.fromhex(rgb_hex)
    raw = (b"\x00" + rgb * width) * height

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def b64decode_lenient(text):
    text = "".join(text.split())
    return base64.b64decode(text + "=" * (-len(text) % 4))


def page(items, req):
    try:
        size, index = int(req.get("page_size", 10)), int(req.get("page_index", 0))
    except (TypeError, ValueError):
        size, index = 10, 0
    if size <= 0 or index < 0:
        return []
    return items[index * size:(index + 1) * size]


class ApiError(Exception):
    pass


class Backend:
    def __init__(self, host_url, upload_dir):
        self.host_url = host_url
        self.upload_dir = upload_dir
        self.lock = threading.Lock()
        self.release = load("release.json")
        self.ask_types = load("question_types.json")
        self.hospitals = load("hospitals.json")
        self.news = load("news.json")
        self.weather = load("weather.json")
        self.advice = load("advice.json")
        self.exams = load("examinations.json")
        self.thumbs = {n["id"]: solid_png(n["color"]) for n in self.news}
        self.users, self.tokens, self.codes = {}, {}, {}
        self.asks, self.medicals, self.feedbacks = [], [], []
        self.next_id = 1000
        for seed in load("users.json"):
            user = self.add_user(seed["mobile"], client_hash(seed["mobile"], seed["password"]),
                                 seed["nickname"], seed["sex"], seed["id"])
            user["face"] = seed["face"]
            if seed.get("profile"):
                self.store_profile(user, seed["profile"])
        for ask in load("questions.json"):
            self.add_ask(self.users[ask["mobile"]]["id"], ask["type"], ask["question"], ask["answer"],
                         to_unix_day(ask["addtime"]))

    def new_id(self):
        self.next_id += 1
        return str(self.next_id)

    def add_user(self, mobile, password, nickname, sex="2", uid=None):
        user = {"id": uid or self.new_id(), "mobile": mobile, "password": password, "nickname": nickname,
                "sex": sex, "face": "", "token": secrets.token_hex(16),
                "profile": dict({f: "" for f in PROFILE_FIELDS}, id="", **UNSAVED_CODES)}
        self.users[mobile] = user
        self.tokens[user["token"]] = user
        return user

    @staticmethod
    def user_reply(user):
        return {k: user[k] for k in ("token", "face", "id", "mobile", "sex", "nickname")}

    def save_upload(self, b64text):
        try:
            raw = b64decode_lenient(b64text)
        except (binascii.Error, ValueError):
            raise ApiError("图片格式错误")
        name = secrets.token_hex(8) + ".jpg"
        with open(os.path.join(self.upload_dir, name), "wb") as f:
            f.write(raw)
        return self.host_url + "/uploads/" + name

    def user_of(self, req):
        user = self.tokens.get(req.get("token") or "")
        if user is None:
            raise ApiError("请先登录")
        return user

    def handle(self, req):
        action = req.get("action", "")
        fn = getattr(self, "do_" + action, None) if action.replace("_", "").isalnum() else None
        if fn is None:
            raise ApiError("未知操作")
        with self.lock:
            return fn(req)

    # ---- app and accounts ----
    def do_appinfo(self, req):
        info = {k: self.release[k] for k in ("name", "vsersion_code", "vsersion_name")}
        info["app_android_url"] = self.host_url + "/download/" + self.release["package_file"]
        return info

    def do_user_send_verify(self, req):
        mobile = str(req.get("mobile", "")).strip()
        if not mobile:
            raise ApiError("手机号不能为空")
        if req.get("type") == "register" and mobile in self.users:
            raise ApiError("该手机号已注册")
        code = "%06d" % random.randrange(1000000)
        self.codes[mobile] = code
        return {"code": code}

    def do_user_register(self, req):
        mobile, password = str(req.get("mobile", "")).strip(), str(req.get("password", ""))
        if not mobile or not password:
            raise ApiError("手机号或密码不能为空")
        if mobile in self.users:
            raise ApiError("该手机号已注册")
        if not self.codes.get(mobile) or str(req.get("code", "")).strip() != self.codes[mobile]:
            raise ApiError("验证码错误")
        nickname = urllib.parse.unquote_plus(str(req.get("nickname", "")))
        del self.codes[mobile]
        return self.user_reply(self.add_user(mobile, password, nickname))

    def do_user_login(self, req):
        user = self.users.get(str(req.get("mobile", "")).strip())
        if user is None or user["password"] != req.get("password"):
            raise ApiError("手机号或密码错误")
        return self.user_reply(user)

    def do_user_edit_baseinfo(self, req):
        user = self.user_of(req)
        if req.get("nickname"):
            user["nickname"] = str(req["nickname"])
        if req.get("sex"):
            user["sex"] = str(req["sex"])
        if req.get("face"):
            user["face"] = self.save_upload(req["face"])
        return self.user_reply(user)

    # ---- health profile and home tab ----
    def store_profile(self, user, req):
        try:
            birthday = to_unix_day(str(req.get("birthday", "")).strip())
        except ValueError:
            raise ApiError("生日格式错误")
        profile = {f: str(req.get(f, "")) for f in PROFILE_FIELDS}
        profile.update(id=user["id"], birthday=birthday, fruits=str(req.get("fruit", "")))
        user["profile"] = profile

    def do_user_profile(self, req):
        return self.user_of(req)["profile"]

    def do_user_edit_profile(self, req):
        self.store_profile(self.user_of(req), req)
        return {}

    def do_user_index(self, req):
        profile = self.user_of(req)["profile"]
        adv = self.advice
        if not profile["id"]:
            return {"health_index": str(adv["empty_index"]),
                    "archive": {k: {"content": adv["empty"][k]} for k in ("yszs", "jkgj")}}
        facts = dict(profile, fruit=profile["fruits"], bmi="")
        try:
            bmi = float(profile["weight"]) / (float(profile["height"]) / 100) ** 2
            facts["bmi"] = "low" if bmi < 18.5 else "high" if bmi >= 24 else "normal"
        except (ValueError, ZeroDivisionError):
            pass
        hits = [c for c in adv["conditions"] if facts.get(c["field"]) in c["values"]]
        index = max(adv["lowest_index"], adv["full_index"] - sum(c["penalty"] for c in hits))
        texts = {k: "".join(c[k] for c in hits) or adv["healthy"][k] for k in ("yszs", "jkgj")}
        return {"health_index": str(index), "archive": {k: {"content": v} for k, v in texts.items()}}

    def do_weather(self, req):
        cities = self.weather["cities"]
        city = str(req.get("city", "")).strip() or self.weather["default_city"]
        if city not in cities:
            raise ApiError("暂无该城市天气")
        return {"weather": cities[city]}

    # ---- questions ----
    def do_user_list_ask_type(self, req):
        return self.ask_types

    def do_user_add_ask(self, req):
        user = self.user_of(req)
        kind, question = str(req.get("type", "")).strip(), str(req.get("question", "")).strip()
        if kind not in self.ask_types:
            raise ApiError("问题类型错误")
        if not question:
            raise ApiError("问题描述不能为空")
        self.add_ask(user["id"], kind, question, "", str(int(time.time())))
        return {}

    def add_ask(self, uid, kind, question, answer, addtime):
        self.asks.append({"id": self.new_id(), "user_id": uid, "title": self.ask_types[kind],
                          "question": question, "answer": answer, "addtime": addtime})

    def do_user_list_ask(self, req):
        uid = self.user_of(req)["id"]
        return page([a for a in reversed(self.asks) if a["user_id"] == uid], req)

    # ---- hospitals, news ----
    def do_list_hospital(self, req):
        return self.hospitals

    def do_list_archive(self, req):
        return [{"id": n["id"], "title": n["title"], "description": n["description"],
                 "thumb": "%s/static/thumbs/%s.png" % (self.host_url, n["id"])} for n in page(self.news, req)]

    def article_html(self, aid):
        for n in self.news:
            if n["id"] == aid:
                paras = "".join("<p>%s</p>" % html.escape(p) for p in n["body"].split("\n"))
                return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
                        'content="width=device-width, initial-scale=1"><title>{0}</title></head>'
                        '<body><h2>{0}</h2>{1}</body></html>').format(html.escape(n["title"]), paras)
        return None

    # ---- visit records ----
    def do_user_add_medical(self, req):
        user = self.user_of(req)
        title = str(req.get("title", "")).strip()
        if not title:
            raise ApiError("标题不能为空")
        photos = req.get("photo") or []
        if isinstance(photos, str):
            try:
                photos = json.loads(photos)
            except ValueError:
                raise ApiError("图片格式错误")
        urls = [self.save_upload(p) for p in photos if p]
        self.medicals.append({"id": self.new_id(), "user_id": user["id"], "title": title,
                              "address": str(req.get("address", "")), "note": str(req.get("note", "")),
                              "addtime": str(int(time.time())), "photo": urls})
        return {}

    def do_user_list_medical(self, req):
        uid = self.user_of(req)["id"]
        return page([m for m in reversed(self.medicals) if m["user_id"] == uid], req)

    # ---- examinations, feedback ----
    def do_user_list_examination(self, req):
        uid = self.user_of(req)["id"]
        kind = req.get("type")
        if kind not in EXAM_TYPES:
            raise ApiError("检验类型错误")
        records = self.exams.get(uid, {}).get(kind, [])
        return page(sorted(records, key=lambda r: int(r["addtime"]), reverse=True), req)

    def do_feedback(self, req):
        user = self.user_of(req)
        content = str(req.get("content", "")).strip()
        if not content:
            raise ApiError("反馈内容不能为空")
        self.feedbacks.append({"user_id": user["id"], "content": content, "addtime": str(int(time.time()))})
        return {}


class Handler(BaseHTTPRequestHandler):
    backend = None

    def log_message(self, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = urllib.parse.parse_qs(self.rfile.read(length).decode("utf-8", "replace"))
        try:
            text = b64decode_lenient(form.get("data", [""])[0].replace(" ", "+")).decode("utf-8")
            req = json.loads(text)
            if not isinstance(req, dict):
                raise ValueError
        except (binascii.Error, ValueError):
            reply = {"type": False, "msg": "数据格式错误", "data": None}
        else:
            try:
                reply = {"type": True, "msg": "成功", "data": self.backend.handle(req)}
            except ApiError as e:
                reply = {"type": False, "msg": str(e), "data": None}
        self.send(200, json.dumps(reply, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        b = self.backend
        if path == "/download/" + b.release["package_file"]:
            with open(os.path.join(DATA_DIR, b.release["package_file"]), "rb") as f:
                return self.send(200, f.read(), "application/vnd.android.package-archive")
        if path.startswith("/static/thumbs/") and path.endswith(".png"):
            png = b.thumbs.get(path[len("/static/thumbs/"):-4])
            if png:
                return self.send(200, png, "image/png")
        if path.startswith("/uploads/"):
            name = os.path.basename(path)
            full = os.path.join(b.upload_dir, name)
            if name and os.path.isfile(full):
                with open(full, "rb") as f:
                    return self.send(200, f.read(), "image/jpeg")
        if path.startswith(API_PATH + "archive/"):
            page_html = b.article_html(path[len(API_PATH + "archive/"):].strip("/"))
            if page_html:
                return self.send(200, page_html.encode("utf-8"), "text/html; charset=utf-8")
        self.send(404, "未找到".encode("utf-8"), "text/plain; charset=utf-8")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    args = parser.parse_args()
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    with tempfile.TemporaryDirectory(prefix="stub-uploads-") as upload_dir:
        server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
        server.daemon_threads = True
        host_url = "http://127.0.0.1:%d" % server.server_address[1]
        Handler.backend = Backend(host_url, upload_dir)
        print(host_url + API_PATH, flush=True)
        try:
            server.serve_forever()
        except KeyboardInterrupt:
            pass
        finally:
            server.server_close()


if __name__ == "__main__":
    main()
