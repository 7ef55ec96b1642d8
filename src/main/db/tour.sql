-- Schema of the bundled database Tour.db (R.raw.tour). tools/resources.py runs this script at
-- build time into res/raw/tour.db; LoadingActivity copies that file to Const.APPPATH/Tour.db.
-- Tables and columns are those that db/LocalDB (through DBConst and its own SQL) and
-- module/base/LoadingActivity read and write. Content arrives by the app's own offline sync
-- (MainTabActivity/ENMainTabActivity: getUpdateDataUrl and the package list config.txt), so the
-- only row here is the one in `version`.
--
-- Ids are TEXT: the sync stores them through optString and every query compares them with quoted
-- text; they are PRIMARY KEYs wherever LocalDB writes with REPLACE INTO. Rank and the numbers the
-- code compares or orders by have INTEGER affinity, so "10" sorts after "9".

-- LoadingActivity: getDBVersion / udpateTableVersion; version_id equals R.string.table_version.
CREATE TABLE version (
	version_id INTEGER
);
INSERT INTO version (version_id) VALUES (1);

-- Offline packages (config.txt lines): updateOfflineData, getAllOfflineData, deleteOfflineData,
-- updateDownLoadStatus / updateDownloadStatus, getOfflineSizeByName; joined by data_name = Scenic.Name.
CREATE TABLE offline_data (
	data_id INTEGER PRIMARY KEY,
	data_name TEXT,
	data_address TEXT,
	data_size REAL,
	data_load_state INTEGER DEFAULT 0,
	data_create_time TEXT,
	data_totalSize REAL DEFAULT 0,
	data_downloadSize REAL DEFAULT 0,
	data_type TEXT
);

-- Scenic areas: updateScenic, getScenicList, getScenicById, getScenicByName.
CREATE TABLE Scenic (
	id TEXT PRIMARY KEY,
	Name TEXT,
	Detail_message TEXT,
	Star TEXT,
	Rank INTEGER,
	IsEnable INTEGER
);

-- Scenic spots: updateScenicPort, getScenicPortByAreaId.
CREATE TABLE ScenicPort (
	Id TEXT PRIMARY KEY,
	Name TEXT,
	Detail_message TEXT,
	ScenicID TEXT,
	IsEnable INTEGER
);

-- Broadcast (auto voice) points: updateBroadcastPoint, getAllBroadcast. No Rank column here:
-- getAllBroadcast orders by the joined Scenic's Rank without a table prefix.
CREATE TABLE BroadCastPoint (
	Id TEXT PRIMARY KEY,
	ScenicPortID TEXT,
	ScenicID TEXT,
	Distance INTEGER,
	Longitude TEXT,
	Latitude TEXT,
	Direction INTEGER,
	IsEnable INTEGER
);

-- Photos and videos of areas and spots: updateAttachment, getAttachment (FileType 3),
-- getAttachment_video (FileType 1), getAttachment_OverView.
CREATE TABLE attachment (
	Id TEXT PRIMARY KEY,
	RelationID TEXT,
	TopicType INTEGER,
	FileType INTEGER,
	FileName TEXT,
	Url TEXT,
	ThumbnailUrl TEXT,
	IsEnable INTEGER,
	Rank INTEGER
);

-- Voices: updateVoice, getVoiceByRelationID.
CREATE TABLE Voice (
	Id TEXT PRIMARY KEY,
	RelationID TEXT,
	VoiceType INTEGER,
	QualityType INTEGER,
	FileName TEXT,
	Url TEXT,
	IsEnable INTEGER
);

-- Dictionaries: updateSysDic, updateSysDicDetail, getScenicTypeList.
CREATE TABLE SysDic (
	Id TEXT PRIMARY KEY,
	Name TEXT,
	IsEnable TEXT,
	Rank INTEGER
);

CREATE TABLE SysDicDetail (
	Id TEXT PRIMARY KEY,
	Text TEXT,
	Value TEXT,
	ParentId TEXT,
	IsEnable TEXT,
	Rank INTEGER
);

-- City: updateCity (with getCityUpdateTime).
CREATE TABLE city (
	Id TEXT PRIMARY KEY,
	Name TEXT,
	Detail_message TEXT,
	UpdateTime TEXT
);

-- Panoramas: updateOverallViewDetail, getOverallViewByAreaId.
CREATE TABLE OverallViewDetail (
	Id TEXT PRIMARY KEY,
	Name TEXT,
	ScenicID TEXT,
	Url TEXT,
	Longitude TEXT,
	Latitude TEXT,
	IsEnable TEXT,
	Rank INTEGER,
	PixelW TEXT,
	PixelH TEXT
);

-- Entry scenic areas for itineraries: updateCenterScenic, getCenterScenicList, getCenterScenicById.
CREATE TABLE center_scenic (
	Id TEXT PRIMARY KEY,
	Name TEXT,
	Longitude TEXT,
	Latitude TEXT,
	LowPrice TEXT,
	ScenicStar INTEGER,
	ScenicType TEXT,
	IsEnable INTEGER,
	Rank INTEGER,
	SuggestTime TEXT,
	UrlReduce TEXT
);

-- The user's itineraries: insertRoute, getRouteList, setRouteWarm, deleteRoute.
CREATE TABLE Route (
	Id TEXT PRIMARY KEY,
	Title TEXT,
	Date TEXT,
	ScenicAreaType TEXT,
	Vehicle INTEGER,
	Days INTEGER,
	ScenicAreaIdList TEXT,
	IsWarm INTEGER DEFAULT 0
);

-- Search history: insertHistory, isHistoryExist, getHistoryList, deleteHistory. Id is the
-- 20-digit GenerateSequenceUtil number, kept as text (too long for an integer) so it orders by time.
CREATE TABLE History (
	Id TEXT PRIMARY KEY,
	Name TEXT
);
