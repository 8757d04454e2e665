-- procguide.db: the read-only event database that the DAOs in jp.qualevel.procguide.dao query,
-- with a small sample event. The build pipes this file into sqlite3 and splits the result into
-- assets/dbfiles/procguide.db.000, .001, ... which DatabaseOpenHelper.setDatabase() joins.
--
-- Core Data style names: table Z<ENTITY>S, key Z_PK, columns Z<NAME>. Types follow the cursor
-- getter used (getString -> TEXT, getInt/getLong -> INTEGER).
-- Formats: ZDATE 'yyyy/MM/dd'; times zero-padded 'HH:mm' (compared as text); colour codes 6 hex
-- digits without '#'; *_FLG 0/1; ZTIMETABLE_FLG 1 oral, 2 poster; *_JA/*_EN picked by locale.
-- Joins select "ZSUBJECTS.*" or "ZSESSIONS.*" plus unqualified columns of the other tables, so
-- these must not exist: ZUSER_CODE in ZSESSIONS/ZSUBJECTS; ZDATE, ZPLACE, ZCATEGORY_*, ZHALL_*,
-- ZPLACE_JA/EN, ZMAP_NUMBER, ZSECTION1_SORT, *_COLOR_CODE in ZSUBJECTS; ZWITHDRAW_FLG in ZPLACES;
-- ZDATE in ZPOSTERLOCATIONS.

PRAGMA user_version = 1;   -- DatabaseOpenHelper.DB_VERSION

-- Sessions (programme slots). ZCODE = seminar_statuses.seminar_code, subject_statuses.session_code.
CREATE TABLE ZSESSIONS (
    Z_PK                       INTEGER PRIMARY KEY,
    ZCODE                      TEXT,
    ZDISPLAY_CODE              TEXT,
    ZCATEGORY_CODE             TEXT,
    ZCATEGORY_JA               TEXT,
    ZCATEGORY_EN               TEXT,
    ZCATEGORY_SORT             INTEGER,
    ZCATEGORY_COLOR_CODE       TEXT,
    ZSECTION1_COLOR_CODE       TEXT,
    ZDATE                      TEXT,
    ZSTARTTIME                 TEXT,
    ZENDTIME                   TEXT,
    ZPLACE                     INTEGER,               -- ZPLACES.Z_PK
    ZSECTION1_JA               TEXT,                  -- large division
    ZSECTION1_EN               TEXT,
    ZSUBSECTION1_JA            TEXT,
    ZSUBSECTION1_EN            TEXT,
    ZSECTION1_SORT             INTEGER,
    ZSECTION2_JA               TEXT,                  -- small division
    ZSECTION2_EN               TEXT,
    ZSECTION2_SORT             INTEGER,
    ZTITLE_JA                  TEXT,
    ZTITLE_EN                  TEXT,
    ZPRESENTER_JA              TEXT,                  -- chairs, searched with LIKE
    ZPRESENTER_EN              TEXT,
    ZOTHER_JA                  TEXT,
    ZOTHER_EN                  TEXT,
    ZSORT                      INTEGER,
    ZLOCALE                    TEXT,
    ZSUBTITLE_JA               TEXT,
    ZSUBTITLE_EN               TEXT,
    ZLIST_OTHER_JA             TEXT,
    ZLIST_OTHER_EN             TEXT,
    ZTIMETABLE_FLG             INTEGER NOT NULL DEFAULT 0,
    ZWITHDRAW_FLG              INTEGER NOT NULL DEFAULT 0,
    ZTIMETABLE_DESCRIPTION_JA  TEXT,
    ZTIMETABLE_DESCRIPTION_EN  TEXT,
    ZSPECIAL                   TEXT
);
CREATE INDEX ZSESSIONS_ZCODE  ON ZSESSIONS (ZCODE);
CREATE INDEX ZSESSIONS_ZDATE  ON ZSESSIONS (ZDATE);
CREATE INDEX ZSESSIONS_ZPLACE ON ZSESSIONS (ZPLACE);

-- Subjects (talks and posters of a session). ZCODE = subject_statuses.subject_code.
CREATE TABLE ZSUBJECTS (
    Z_PK               INTEGER PRIMARY KEY,
    ZSESSION           INTEGER,               -- ZSESSIONS.Z_PK
    ZCODE              TEXT,
    ZDISPLAY_CODE      TEXT,
    ZSORT              INTEGER,               -- read with getString
    ZCLASSIFICATION    INTEGER,               -- 1..3 labelled, 9 left out of lists
    ZSTARTTIME         TEXT,                  -- may be empty (posters)
    ZENDTIME           TEXT,
    ZTITLE_JA          TEXT,
    ZTITLE_EN          TEXT,
    ZSUBTITLE_JA       TEXT,
    ZSUBTITLE_EN       TEXT,
    ZSPEAKER_JA        TEXT,
    ZSPEAKER_EN        TEXT,
    ZAFFILIATION_JA    TEXT,
    ZAFFILIATION_EN    TEXT,
    ZKEYWORD_JA        TEXT,
    ZKEYWORD_EN        TEXT,
    ZSUMMARY_JA        TEXT,
    ZSUMMARY_EN        TEXT,
    ZOTHER_JA          TEXT,
    ZOTHER_EN          TEXT,
    ZOUTLINE_JA        TEXT,
    ZOUTLINE_EN        TEXT,
    ZWITHDRAW_FLG      INTEGER NOT NULL DEFAULT 0,
    ZPDF_FLG           INTEGER NOT NULL DEFAULT 0,
    ZDOI               TEXT,
    ZSPECIAL           TEXT,
    ZSEARCH_TEXT       TEXT                   -- free-text search only
);
CREATE INDEX ZSUBJECTS_ZSESSION ON ZSUBJECTS (ZSESSION);
CREATE INDEX ZSUBJECTS_ZCODE    ON ZSUBJECTS (ZCODE);

-- Places (halls). ZMAP_NUMBER picks the map (AppSetting.mapNumber); ZLX/ZLY is the marker point
-- in map pixels (map 1 is 2 x 2 tiles of 200 x 163, so 400 x 326).
CREATE TABLE ZPLACES (
    Z_PK          INTEGER PRIMARY KEY,
    ZPLACE_CODE   TEXT,
    ZHALL_JA      TEXT,
    ZHALL_EN      TEXT,
    ZHALL_SORT    INTEGER,
    ZPLACE_JA     TEXT,
    ZPLACE_EN     TEXT,
    ZMAP_NUMBER   INTEGER,
    ZLX           INTEGER,
    ZLY           INTEGER,
    ZSPECIAL      TEXT
);
CREATE INDEX ZPLACES_ZPLACE_CODE ON ZPLACES (ZPLACE_CODE);

-- Authors of subjects; ZUSER_CODE is the person code shared with ZPRESENTERS.
CREATE TABLE ZAUTHORS (
    Z_PK                   INTEGER PRIMARY KEY,
    ZSUBJECT               INTEGER,      -- ZSUBJECTS.Z_PK
    ZUSER_CODE             TEXT,
    ZNAME_JA               TEXT,
    ZNAME_EN               TEXT,
    ZCLASSIFICATION        TEXT,
    ZSORT                  INTEGER,
    ZAFFILIATION_NUMBERS   TEXT,
    ZPREFIX                TEXT
);
CREATE INDEX ZAUTHORS_ZSUBJECT   ON ZAUTHORS (ZSUBJECT);
CREATE INDEX ZAUTHORS_ZUSER_CODE ON ZAUTHORS (ZUSER_CODE);

-- Presenters (chairs) of sessions.
CREATE TABLE ZPRESENTERS (
    Z_PK                INTEGER PRIMARY KEY,
    ZSESSION            INTEGER,      -- ZSESSIONS.Z_PK
    ZUSER_CODE          TEXT,
    ZCLASSIFICATION     TEXT,
    ZSORT               INTEGER,
    ZNAME_JA            TEXT,
    ZNAME_EN            TEXT,
    ZTITLE_JA           TEXT,
    ZTITLE_EN           TEXT,
    ZAFFILIATION1_JA    TEXT,
    ZAFFILIATION1_EN    TEXT,
    ZAFFILIATION2_JA    TEXT,
    ZAFFILIATION2_EN    TEXT,
    ZAFFILIATION3_JA    TEXT,
    ZAFFILIATION3_EN    TEXT,
    ZAFFILIATION4_JA    TEXT,
    ZAFFILIATION4_EN    TEXT,
    ZAFFILIATION5_JA    TEXT,
    ZAFFILIATION5_EN    TEXT,
    ZAFFILIATION6_JA    TEXT,
    ZAFFILIATION6_EN    TEXT
);
CREATE INDEX ZPRESENTERS_ZSESSION   ON ZPRESENTERS (ZSESSION);
CREATE INDEX ZPRESENTERS_ZUSER_CODE ON ZPRESENTERS (ZUSER_CODE);

-- Exhibitors. ZCODE = exhibitor_statuses.exhibitor_code. ZSECTION_CODE is a comma-separated list
-- of ZSECTIONS.ZSECTION_CODE. ZLX/ZLY/ZRX/ZRY is the booth rectangle; all 0 = not on the map.
CREATE TABLE ZEXHIBITORS (
    Z_PK                 INTEGER PRIMARY KEY,
    ZCODE                TEXT,
    ZBOOTH_NUMBER        TEXT,
    ZBOOTH_NUMBER_SORT   INTEGER,
    ZINITIAL_JA          TEXT,          -- kana row head
    ZINITIAL_JA_SORT     INTEGER,
    ZINITIAL_EN          TEXT,          -- A-Z
    ZINITIAL_EN_SORT     INTEGER,
    ZNAME_JA             TEXT,
    ZNAME_JA_SORT        INTEGER,
    ZNAME_EN             TEXT,
    ZNAME_EN_SORT        INTEGER,
    ZFURIGANA            TEXT,
    ZURL1_JA             TEXT,
    ZURL1_EN             TEXT,
    ZURL2_JA             TEXT,
    ZURL2_EN             TEXT,
    ZZIPCODE             TEXT,
    ZADDRESS_JA          TEXT,
    ZADDRESS_EN          TEXT,
    ZTEL                 TEXT,
    ZFAX                 TEXT,
    ZEMAIL               TEXT,
    ZSUMMARY_JA          TEXT,
    ZSUMMARY_EN          TEXT,
    ZLX                  INTEGER NOT NULL DEFAULT 0,
    ZLY                  INTEGER NOT NULL DEFAULT 0,
    ZRX                  INTEGER NOT NULL DEFAULT 0,
    ZRY                  INTEGER NOT NULL DEFAULT 0,
    ZEXHIBITION_CODE     TEXT,
    ZEXHIBITION_SORT     INTEGER,
    ZEXHIBITION_JA       TEXT,
    ZEXHIBITION_EN       TEXT,
    ZSECTION_CODE        TEXT,
    ZZONE_SORT           INTEGER,
    ZZONE_JA             TEXT,
    ZZONE_EN             TEXT,
    ZCOEXHIBITOR         TEXT,
    ZLOGO_URL            TEXT,
    ZCONTACT_DEP_JA      TEXT,
    ZCONTACT_DEP_EN      TEXT,
    ZTWITTER_URL         TEXT,
    ZFACEBOOK_URL        TEXT,
    ZSPECIAL             TEXT,
    ZWITHDRAW_FLG        INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX ZEXHIBITORS_ZCODE ON ZEXHIBITORS (ZCODE);

-- Exhibitor sections (categories).
CREATE TABLE ZSECTIONS (
    Z_PK            INTEGER PRIMARY KEY,
    ZSECTION_CODE   TEXT,
    ZSECTION_SORT   INTEGER,
    ZNAME_JA        TEXT,
    ZNAME_EN        TEXT,
    ZSPECIAL        TEXT
);

-- Poster boards of a session (ZSESSION_CODE = ZSESSIONS.ZCODE), rectangles on the poster map.
CREATE TABLE ZPOSTERLOCATIONS (
    Z_PK            INTEGER PRIMARY KEY,
    ZSESSION_CODE   TEXT,
    ZLX             INTEGER,
    ZLY             INTEGER,
    ZRX             INTEGER,
    ZRY             INTEGER
);
CREATE INDEX ZPOSTERLOCATIONS_ZSESSION_CODE ON ZPOSTERLOCATIONS (ZSESSION_CODE);

-- Board of one subject (ZSUBJECT_CODE = ZSUBJECTS.ZCODE).
CREATE TABLE ZSUBJECTLOCATIONS (
    Z_PK            INTEGER PRIMARY KEY,
    ZSUBJECT_CODE   TEXT,
    ZLX             INTEGER,
    ZLY             INTEGER,
    ZRX             INTEGER,
    ZRY             INTEGER
);
CREATE INDEX ZSUBJECTLOCATIONS_ZSUBJECT_CODE ON ZSUBJECTLOCATIONS (ZSUBJECT_CODE);

-- Android writes this table on a read-write open when it is missing; shipping it spares that write.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('ja_JP');

-- ---------------------------------------------------------------------------------------------
-- Sample event: two days, three halls, six sessions (one poster session, one withdrawn),
-- twelve subjects (one withdrawn), six exhibitors in two sections and two zones.
-- ---------------------------------------------------------------------------------------------

INSERT INTO ZPLACES (Z_PK, ZPLACE_CODE, ZHALL_JA, ZHALL_EN, ZHALL_SORT, ZPLACE_JA, ZPLACE_EN,
                     ZMAP_NUMBER, ZLX, ZLY) VALUES
 (1, 'A', 'A会場', 'Room A', 1, '2階 大ホール', '2F Main Hall',   1, 250, 300),
 (2, 'B', 'B会場', 'Room B', 2, '2階 会議室201', '2F Room 201',   1, 330, 80),
 (3, 'P', 'P会場', 'Room P', 3, '1階 展示ホール', '1F Exhibition Hall', 1, 80, 160);

INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZDISPLAY_CODE, ZCATEGORY_CODE, ZCATEGORY_JA, ZCATEGORY_EN,
    ZCATEGORY_SORT, ZCATEGORY_COLOR_CODE, ZSECTION1_COLOR_CODE, ZDATE, ZSTARTTIME, ZENDTIME,
    ZPLACE, ZSECTION1_JA, ZSECTION1_EN, ZSECTION1_SORT, ZSECTION2_JA, ZSECTION2_EN,
    ZSECTION2_SORT, ZTITLE_JA, ZTITLE_EN, ZPRESENTER_JA, ZPRESENTER_EN, ZSORT,
    ZTIMETABLE_FLG, ZWITHDRAW_FLG, ZTIMETABLE_DESCRIPTION_JA, ZTIMETABLE_DESCRIPTION_EN) VALUES
 (1, 'S01', '1A', 'O', '口頭発表', 'Oral', 1, '1E88E5', 'FB8C00', '2017/06/01', '09:30', '11:00',
  1, '基礎', 'Fundamentals', 1, '材料', 'Materials', 1,
  '新しい材料の合成', 'Synthesis of New Materials', '山田 太郎', 'Taro Yamada', 1, 1, 0,
  '材料合成の最新の成果', 'Recent results in materials synthesis'),
 (2, 'S02', '1B', 'O', '口頭発表', 'Oral', 1, '1E88E5', '8E24AA', '2017/06/01', '09:30', '11:00',
  2, '応用', 'Applications', 2, '装置', 'Devices', 2,
  '装置への応用', 'Applications to Devices', '佐藤 花子', 'Hanako Sato', 2, 1, 0,
  '装置開発の事例', 'Cases of device development'),
 (3, 'S03', '1P', 'P', 'ポスター発表', 'Poster', 2, '43A047', 'FB8C00', '2017/06/01', '13:00', '15:00',
  3, '基礎', 'Fundamentals', 1, '材料', 'Materials', 1,
  'ポスターセッション', 'Poster Session', '鈴木 一郎', 'Ichiro Suzuki', 3, 2, 0,
  '若手研究者のポスター', 'Posters by young researchers'),
 (4, 'S04', '2A', 'O', '口頭発表', 'Oral', 1, '1E88E5', '8E24AA', '2017/06/02', '09:30', '11:00',
  1, '応用', 'Applications', 2, '装置', 'Devices', 2,
  'センサーの開発', 'Development of Sensors', '田中 次郎', 'Jiro Tanaka', 4, 1, 0,
  'センサー研究の動向', 'Trends in sensor research'),
 (5, 'S05', '2B', 'O', '口頭発表', 'Oral', 1, '1E88E5', 'FB8C00', '2017/06/02', '13:00', '14:30',
  2, '基礎', 'Fundamentals', 1, '計測', 'Measurement', 3,
  '計測の基礎', 'Basics of Measurement', '高橋 美咲', 'Misaki Takahashi', 5, 1, 0,
  '計測手法の基礎', 'Basic measurement methods'),
 (6, 'S06', '2C', 'O', '口頭発表', 'Oral', 1, '1E88E5', '8E24AA', '2017/06/02', '15:00', '16:00',
  1, '応用', 'Applications', 2, '装置', 'Devices', 2,
  '中止となったセッション', 'Cancelled Session', '伊藤 健', 'Ken Ito', 6, 1, 1,
  '中止', 'Cancelled');

INSERT INTO ZSUBJECTS (Z_PK, ZSESSION, ZCODE, ZDISPLAY_CODE, ZSORT, ZCLASSIFICATION, ZSTARTTIME,
    ZENDTIME, ZTITLE_JA, ZTITLE_EN, ZSPEAKER_JA, ZSPEAKER_EN, ZAFFILIATION_JA, ZAFFILIATION_EN,
    ZKEYWORD_JA, ZKEYWORD_EN, ZSUMMARY_JA, ZSUMMARY_EN, ZWITHDRAW_FLG, ZPDF_FLG, ZDOI) VALUES
 (1, 1, 'T01', '1A01', 1, 1, '09:30', '10:15', '高分子膜の合成', 'Synthesis of Polymer Films',
  '○中村 翔, 小林 愛', 'Sho Nakamura, Ai Kobayashi', '東都大学, 西都工業大学',
  'Toto University, Saito Institute of Technology', '高分子', 'polymer',
  '新しい高分子膜を合成した。', 'We synthesized a new polymer film.', 0, 1, '10.0000/sample.t01'),
 (2, 1, 'T02', '1A02', 2, 1, '10:15', '11:00', '薄膜の結晶成長', 'Crystal Growth of Thin Films',
  '○小林 愛', 'Ai Kobayashi', '西都工業大学', 'Saito Institute of Technology', '結晶', 'crystal',
  '薄膜の結晶成長を観察した。', 'We observed crystal growth of thin films.', 0, 0, NULL),
 (3, 2, 'T03', '1B01', 1, 1, '09:30', '10:15', '有機トランジスタ', 'Organic Transistors',
  '○加藤 大輔', 'Daisuke Kato', '南山技術研究所', 'Minamiyama Research Institute', 'トランジスタ', 'transistor',
  '有機トランジスタを試作した。', 'We built organic transistors.', 0, 0, NULL),
 (4, 2, 'T04', '1B02', 2, 1, '10:15', '11:00', '取り下げられた講演', 'Withdrawn Talk',
  '○吉田 誠', 'Makoto Yoshida', '北川大学', 'Kitagawa University', '取下げ', 'withdrawn',
  'この講演は取り下げられた。', 'This talk was withdrawn.', 1, 0, NULL),
 (5, 3, 'T05', '1P01', 1, 2, '', '', 'ナノ粒子の分散', 'Dispersion of Nanoparticles',
  '○山本 彩', 'Aya Yamamoto', '東都大学', 'Toto University', 'ナノ粒子', 'nanoparticle',
  'ナノ粒子の分散を調べた。', 'We studied nanoparticle dispersion.', 0, 0, NULL),
 (6, 3, 'T06', '1P02', 2, 2, '', '', '表面処理の評価', 'Evaluation of Surface Treatment',
  '○中村 翔', 'Sho Nakamura', '東都大学', 'Toto University', '表面', 'surface',
  '表面処理を評価した。', 'We evaluated surface treatments.', 0, 0, NULL),
 (7, 3, 'T07', '1P03', 3, 2, '', '', '光学特性の測定', 'Measurement of Optical Properties',
  '○林 優', 'Yu Hayashi', '西都工業大学', 'Saito Institute of Technology', '光学', 'optics',
  '光学特性を測定した。', 'We measured optical properties.', 0, 0, NULL),
 (8, 4, 'T08', '2A01', 1, 1, '09:30', '10:15', 'ガスセンサーの感度', 'Sensitivity of Gas Sensors',
  '○清水 拓', 'Taku Shimizu', '南山技術研究所', 'Minamiyama Research Institute', 'センサー', 'sensor',
  'ガスセンサーの感度を高めた。', 'We raised gas sensor sensitivity.', 0, 0, NULL),
 (9, 4, 'T09', '2A02', 2, 3, '10:15', '11:00', '招待講演：センサーの未来', 'Invited: The Future of Sensors',
  '○森 直子', 'Naoko Mori', '北川大学', 'Kitagawa University', 'センサー', 'sensor',
  'センサー技術の展望を述べる。', 'An outlook on sensor technology.', 0, 0, NULL),
 (10, 5, 'T10', '2B01', 1, 1, '13:00', '13:45', '精密計測の手法', 'Methods of Precision Measurement',
  '○小林 愛', 'Ai Kobayashi', '西都工業大学', 'Saito Institute of Technology', '計測', 'measurement',
  '精密計測の手法を比較した。', 'We compared precision measurement methods.', 0, 0, NULL),
 (11, 5, 'T11', '2B02', 2, 1, '13:45', '14:30', '計測データの解析', 'Analysis of Measurement Data',
  '○井上 蓮', 'Ren Inoue', '東都大学', 'Toto University', '解析', 'analysis',
  '計測データを統計的に解析した。', 'We analysed measurement data statistically.', 0, 0, NULL),
 (12, 6, 'T12', '2C01', 1, 1, '15:00', '16:00', '中止セッションの講演', 'Talk in the Cancelled Session',
  '○木村 光', 'Hikaru Kimura', '北川大学', 'Kitagawa University', '装置', 'device',
  'セッションごと中止された。', 'The whole session was cancelled.', 0, 0, NULL);

-- Free-text search reads ZSEARCH_TEXT only.
UPDATE ZSUBJECTS SET ZSEARCH_TEXT = ZDISPLAY_CODE || ' ' || ZTITLE_JA || ' ' || ZTITLE_EN || ' '
    || ZSPEAKER_JA || ' ' || ZSPEAKER_EN || ' ' || ZKEYWORD_JA || ' ' || ZKEYWORD_EN;

-- Authors: U001 and U002 each appear in two subjects. Classification '1' = presenting author.
INSERT INTO ZAUTHORS (Z_PK, ZSUBJECT, ZUSER_CODE, ZNAME_JA, ZNAME_EN, ZCLASSIFICATION, ZSORT,
                      ZAFFILIATION_NUMBERS, ZPREFIX) VALUES
 (1, 1, 'U001', '中村 翔', 'Sho Nakamura', '1', 1, '1', '○'),
 (2, 1, 'U002', '小林 愛', 'Ai Kobayashi', '0', 2, '2', ''),
 (3, 2, 'U002', '小林 愛', 'Ai Kobayashi', '1', 1, '1', '○'),
 (4, 3, 'U003', '加藤 大輔', 'Daisuke Kato', '1', 1, '1', '○'),
 (5, 4, 'U004', '吉田 誠', 'Makoto Yoshida', '1', 1, '1', '○'),
 (6, 5, 'U005', '山本 彩', 'Aya Yamamoto', '1', 1, '1', '○'),
 (7, 6, 'U001', '中村 翔', 'Sho Nakamura', '1', 1, '1', '○'),
 (8, 7, 'U006', '林 優', 'Yu Hayashi', '1', 1, '1', '○'),
 (9, 8, 'U007', '清水 拓', 'Taku Shimizu', '1', 1, '1', '○'),
 (10, 9, 'U008', '森 直子', 'Naoko Mori', '1', 1, '1', '○'),
 (11, 10, 'U002', '小林 愛', 'Ai Kobayashi', '1', 1, '1', '○'),
 (12, 11, 'U009', '井上 蓮', 'Ren Inoue', '1', 1, '1', '○'),
 (13, 12, 'U010', '木村 光', 'Hikaru Kimura', '1', 1, '1', '○');

-- Chairs. U003 chairs S04 and also presents T03.
INSERT INTO ZPRESENTERS (Z_PK, ZSESSION, ZUSER_CODE, ZCLASSIFICATION, ZSORT, ZNAME_JA, ZNAME_EN,
                         ZTITLE_JA, ZTITLE_EN, ZAFFILIATION1_JA, ZAFFILIATION1_EN) VALUES
 (1, 1, 'U101', '座長', 1, '山田 太郎', 'Taro Yamada', '教授', 'Professor', '東都大学', 'Toto University'),
 (2, 2, 'U102', '座長', 2, '佐藤 花子', 'Hanako Sato', '准教授', 'Associate Professor', '北川大学', 'Kitagawa University'),
 (3, 3, 'U103', '座長', 3, '鈴木 一郎', 'Ichiro Suzuki', '主任研究員', 'Senior Researcher', '南山技術研究所', 'Minamiyama Research Institute'),
 (4, 4, 'U003', '座長', 4, '加藤 大輔', 'Daisuke Kato', '研究員', 'Researcher', '南山技術研究所', 'Minamiyama Research Institute'),
 (5, 5, 'U105', '座長', 5, '高橋 美咲', 'Misaki Takahashi', '教授', 'Professor', '西都工業大学', 'Saito Institute of Technology'),
 (6, 6, 'U106', '座長', 6, '伊藤 健', 'Ken Ito', '教授', 'Professor', '北川大学', 'Kitagawa University');

-- Boards of the poster session S03 and of its three posters (map pixels, like the places).
INSERT INTO ZPOSTERLOCATIONS (Z_PK, ZSESSION_CODE, ZLX, ZLY, ZRX, ZRY) VALUES
 (1, 'S03', 40, 200, 340, 240);
INSERT INTO ZSUBJECTLOCATIONS (Z_PK, ZSUBJECT_CODE, ZLX, ZLY, ZRX, ZRY) VALUES
 (1, 'T05', 40, 200, 140, 240),
 (2, 'T06', 140, 200, 240, 240),
 (3, 'T07', 240, 200, 340, 240);

INSERT INTO ZSECTIONS (Z_PK, ZSECTION_CODE, ZSECTION_SORT, ZNAME_JA, ZNAME_EN) VALUES
 (1, '1', 1, '分析機器', 'Analytical Instruments'),
 (2, '2', 2, '材料・試薬', 'Materials and Reagents');

-- Exhibitors and their booths on the exhibition hall map; E06 belongs to both sections.
INSERT INTO ZEXHIBITORS (Z_PK, ZCODE, ZBOOTH_NUMBER, ZBOOTH_NUMBER_SORT, ZINITIAL_JA,
    ZINITIAL_JA_SORT, ZINITIAL_EN, ZINITIAL_EN_SORT, ZNAME_JA, ZNAME_JA_SORT, ZNAME_EN,
    ZNAME_EN_SORT, ZFURIGANA, ZURL1_JA, ZURL1_EN, ZTEL, ZEMAIL, ZSUMMARY_JA, ZSUMMARY_EN,
    ZLX, ZLY, ZRX, ZRY, ZEXHIBITION_CODE, ZEXHIBITION_SORT, ZEXHIBITION_JA, ZEXHIBITION_EN,
    ZSECTION_CODE, ZZONE_SORT, ZZONE_JA, ZZONE_EN) VALUES
 (1, 'E01', 'A-01', 1, 'あ', 1, 'A', 1, 'アルファ計測株式会社', 1, 'Alpha Keisoku Inc.', 1,
  'あるふぁけいそく', 'https://alpha.example/', 'https://alpha.example/en/', '03-0000-0001',
  'info@alpha.example', '分光光度計の展示', 'Spectrophotometers',
  40, 40, 120, 100, 'EX', 1, '企業展示', 'Exhibition', '1', 1, 'Aゾーン', 'Zone A'),
 (2, 'E02', 'A-02', 2, 'か', 2, 'K', 3, 'カナメ化学株式会社', 2, 'Kaname Chemical Co., Ltd.', 3,
  'かなめかがく', 'https://kaname.example/', 'https://kaname.example/en/', '03-0000-0002',
  'info@kaname.example', '高純度試薬の紹介', 'High-purity reagents',
  140, 40, 220, 100, 'EX', 1, '企業展示', 'Exhibition', '2', 1, 'Aゾーン', 'Zone A'),
 (3, 'E03', 'A-03', 3, 'さ', 3, 'S', 5, 'サクラ分析機器', 3, 'Sakura Analytical', 5,
  'さくらぶんせききき', 'https://sakura.example/', 'https://sakura.example/en/', '03-0000-0003',
  'info@sakura.example', '質量分析計の実演', 'Mass spectrometer demonstrations',
  240, 40, 320, 100, 'EX', 1, '企業展示', 'Exhibition', '1', 1, 'Aゾーン', 'Zone A'),
 (4, 'E04', 'B-01', 4, 'た', 4, 'T', 6, 'タカネ材料研究所', 4, 'Takane Materials Lab', 6,
  'たかねざいりょうけんきゅうじょ', 'https://takane.example/', 'https://takane.example/en/', '03-0000-0004',
  'info@takane.example', '薄膜材料の展示', 'Thin-film materials',
  40, 160, 120, 220, 'EX', 1, '企業展示', 'Exhibition', '2', 2, 'Bゾーン', 'Zone B'),
 (5, 'E05', 'B-02', 5, 'な', 5, 'N', 4, 'ナギサ精機株式会社', 5, 'Nagisa Seiki Co., Ltd.', 4,
  'なぎさせいき', 'https://nagisa.example/', 'https://nagisa.example/en/', '03-0000-0005',
  'info@nagisa.example', '精密ステージの紹介', 'Precision stages',
  140, 160, 220, 220, 'EX', 1, '企業展示', 'Exhibition', '1', 2, 'Bゾーン', 'Zone B'),
 (6, 'E06', 'B-03', 6, 'は', 6, 'H', 2, 'ハルカ出版', 6, 'Haruka Publishing', 2,
  'はるかしゅっぱん', 'https://haruka.example/', 'https://haruka.example/en/', '03-0000-0006',
  'info@haruka.example', '専門書の販売', 'Technical books',
  240, 160, 320, 220, 'EX', 1, '企業展示', 'Exhibition', '1,2', 2, 'Bゾーン', 'Zone B');
