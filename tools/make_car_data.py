#!/usr/bin/env python3
"""Makes the app's shipped car data and its placeholder media (run from the project root):

    python3 tools/make_car_data.py

- src/main/assets/db/cnauidata.bin, enauidata.bin: SQLite, tables tb_c and tb_a as InfoDAO reads
  them; every text is encrypted as util.EncryptAESUtil does it (AES/ECB/PKCS5, key = SHA-256 of
  the key string, Base64), except aui_suit (plain) and status (1 = shown). Needs the openssl tool.
- src/main/assets/image/*.png: one solid-colour placeholder per photo the intro texts name.
- src/main/res/raw/voice_*.wav: one short plain tone per prompt SoundPoolHelper plays (asset and
  resource names must be ASCII, so SoundPoolHelper maps each prompt's name to its file).
The cars are of this project's own making.
"""
import hashlib
import os
import sqlite3
import struct
import subprocess
import wave
import zlib
import math

AES_KEY = "YOUR_AES_KEY"  # the key string InfoDAO and OilMessageActivity name
ASSETS = "src/main/assets"
RAW = "src/main/res/raw"

# 品牌, 车系, 年款, 变速箱型号(at_model), 接头(aui_suit), 保养信息编号
CARS = {
    "cn": [("丰田", "凯美瑞", "2019款 2.5L", "U760E", "A03", "1"),
           ("丰田", "凯美瑞", "2018款 2.0L", "U760E", "A03", "1"),
           ("丰田", "卡罗拉", "2019款 1.2T", "K313", "A05", "2"),
           ("大众", "迈腾", "2020款 1.8T", "DQ381", "B12", "3"),
           ("大众", "帕萨特", "2018款 1.4T", "DQ200", "B07", "4"),
           ("奥迪", "A4L", "2020款 2.0T", "0CK", "C02", "5"),
           ("本田", "雅阁", "2018款 1.5T", "CVT", "D01", "6")],
    "en": [("Toyota", "Camry", "2019 / 2.5L", "U760E", "A03", "1"),
           ("Toyota", "Camry", "2018 / 2.0L", "U760E", "A03", "1"),
           ("Toyota", "Corolla", "2019 / 1.2T", "K313", "A05", "2"),
           ("Volkswagen", "Magotan", "2020 / 1.8T", "DQ381", "B12", "3"),
           ("Volkswagen", "Passat", "2018 / 1.4T", "DQ200", "B07", "4"),
           ("Audi", "A4L", "2020 / 2.0T", "0CK", "C02", "5"),
           ("Honda", "Accord", "2018 / 1.5T", "CVT", "D01", "6")],
}
# 编号: 型号, 油品, 冷却液, 滤芯, 换油量, 底部放油量, 车型图片, 加注量(升), 油温, 内中清洗
INFO = {
    "cn": {"1": ("U760E", "丰田 WS", "丰田超长效冷却液", "无需更换", "约9升", "3.5升", "car_toyota.png", "6.5", "40℃", ""),
           "2": ("K313", "丰田 CVT FE", "丰田超长效冷却液", "无需更换", "约7升", "3升", "car_toyota.png", "4.2", "45℃", ""),
           "3": ("DQ381", "大众 G 052 182", "G13", "每6万公里更换", "约8升", "5.5升", "car_vw.png", "6", "35℃", "双离合清洗剂"),
           "4": ("DQ200", "大众 G 052 512", "G13", "无", "约2升", "1.7升", "car_vw.png", "1.7", "35℃", ""),
           "5": ("0CK", "奥迪 G 055 529", "G13", "每6万公里更换", "约9升", "6升", "car_audi.png", "7.5", "35℃", "双离合清洗剂"),
           "6": ("CVT", "本田 HCF-2", "本田长效冷却液", "无需更换", "约7升", "3.5升", "car_honda.png", "3.5", "40℃", "")},
    "en": {"1": ("U760E", "Toyota WS", "Toyota Super Long Life Coolant", "No change needed", "about 9 L", "3.5 L", "car_toyota.png", "6.5", "40 °C", ""),
           "2": ("K313", "Toyota CVT FE", "Toyota Super Long Life Coolant", "No change needed", "about 7 L", "3 L", "car_toyota.png", "4.2", "45 °C", ""),
           "3": ("DQ381", "VW G 052 182", "G13", "Every 60,000 km", "about 8 L", "5.5 L", "car_vw.png", "6", "35 °C", "DCT cleaner"),
           "4": ("DQ200", "VW G 052 512", "G13", "None", "about 2 L", "1.7 L", "car_vw.png", "1.7", "35 °C", ""),
           "5": ("0CK", "Audi G 055 529", "G13", "Every 60,000 km", "about 9 L", "6 L", "car_audi.png", "7.5", "35 °C", "DCT cleaner"),
           "6": ("CVT", "Honda HCF-2", "Honda Long Life Coolant", "No change needed", "about 7 L", "3.5 L", "car_honda.png", "3.5", "40 °C", "")},
}
# 换油步骤 (IntroActivity): 文字$按钮$图片|图片; ?oil_... 由 IntroActivity 填入
STEPS = {
    "cn": ["检查电子秤：放好新油桶，确认读数正常。\n准备?oil_suggest升?oil_type新油。$output_view$step_scale.png|step_new_drum.png",
           "油质检查：起动发动机，检查变速箱有无泄漏，观察油压。$inoutletcheck_view$step_check.png",
           "重力放油：拆下放油螺栓，放出旧油并记录放油量。$output_view$step_drain.png",
           "用?suit接头连接换油机与变速箱油管，把换油机内的新油加到变速箱内。$add_oil_machine_view$step_connect.png|step_fill.png",
           "等量交换：油温升到?oil_temp后开始等量交换，共?oil_quantity升，用?oil_inter清洗。$exchange_view$step_exchange.png",
           "检查油位：油温?oil_temp时检查油位，不足时补加。$oillevel_view$step_level.png"],
    "en": ["Check the scale: place the new oil drum and check the reading.\nPrepare ?oil_suggest L of ?oil_type.$output_view$step_scale.png|step_new_drum.png",
           "Oil check: start the engine, look for gearbox leaks and watch the oil pressure.$inoutletcheck_view$step_check.png",
           "Gravity drain: remove the drain plug, drain the old oil and note the amount.$output_view$step_drain.png",
           "Connect the machine to the gearbox lines with adapter ?suit and fill new oil from the machine.$add_oil_machine_view$step_connect.png|step_fill.png",
           "Equal exchange: at ?oil_temp exchange ?oil_quantity L, cleaning with ?oil_inter cleaner.$exchange_view$step_exchange.png",
           "Check the oil level at ?oil_temp and top up if low.$oillevel_view$step_level.png"],
}
# 图片名: 颜色
IMAGES = {"car_toyota.png": (198, 40, 40), "car_vw.png": (21, 101, 192), "car_audi.png": (97, 97, 97),
          "car_honda.png": (46, 125, 50), "step_scale.png": (255, 143, 0), "step_new_drum.png": (255, 202, 40),
          "step_check.png": (0, 131, 143), "step_drain.png": (109, 76, 65), "step_connect.png": (94, 53, 177),
          "step_fill.png": (67, 160, 71), "step_exchange.png": (216, 27, 96), "step_level.png": (3, 155, 229)}
# 提示音文件 (SoundPoolHelper 中的名称): 音高(Hz)
VOICES = {"voice_leave_half": 440, "voice_oil_temp": 494, "voice_check_scale": 523, "voice_leak_pressure": 587,
          "voice_drain_amount": 659, "voice_add_oil": 698, "voice_add_half": 784, "voice_water_mist": 880}


def encrypt(text):
    key = hashlib.sha256(AES_KEY.encode("utf-8")).hexdigest()
    out = subprocess.run(["openssl", "enc", "-aes-256-ecb", "-K", key, "-base64", "-A"],
                         input=text.encode("utf-8"), capture_output=True, check=True)
    return out.stdout.decode().strip()


def make_db(lang, path):
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("create table tb_c (brand text, model text, year_model text, at_model text, aui_suit text,"
               " aui_infoid text, status integer)")
    db.execute("create table tb_a (infoid text, model text, oil text, cool text, filter text, exoil text,"
               " exoilbottom text, intro text, oilvalue text, oiltemperature text, inter text)")
    for brand, series, year, at_model, suit, info in CARS[lang]:
        db.execute("insert into tb_c values (?,?,?,?,?,?,1)", [encrypt(v) for v in (brand, series, year, at_model)]
                   + [suit, encrypt(info)])
    for info, (model, oil, cool, filt, exoil, bottom, preview, value, temp, inter) in INFO[lang].items():
        intro = "preview$" + preview + "&" + "&".join(STEPS[lang])
        db.execute("insert into tb_a values (?,?,?,?,?,?,?,?,?,?,?)",
                   [encrypt(v) for v in (info, model, oil, cool, filt, exoil, bottom, intro, value, temp, inter)])
    db.execute("pragma user_version = 1")
    db.commit()
    db.close()


def make_png(path, rgb, width=160, height=120):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def make_tone(path, hertz, seconds=0.4, rate=8000):
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hertz * i / rate)))
                               for i in range(int(seconds * rate))))


if __name__ == "__main__":
    for folder in (ASSETS + "/db", ASSETS + "/image", RAW):
        os.makedirs(folder, exist_ok=True)
    for lang in CARS:
        make_db(lang, os.path.join(ASSETS, "db", lang + "auidata.bin"))
    for name, rgb in IMAGES.items():
        make_png(os.path.join(ASSETS, "image", name), rgb)
    for name, hertz in VOICES.items():
        make_tone(os.path.join(RAW, name + ".wav"), hertz)
