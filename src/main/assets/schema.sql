-- Tables of Torbeto.db, created and filled by the JavaScript side, read and written by DBHelper.
CREATE TABLE IF NOT EXISTS setting (token TEXT);
CREATE TABLE IF NOT EXISTS file (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, daily_server_id TEXT, file_id TEXT, file_server_url TEXT, file_local_path TEXT, cover_server_url TEXT);
CREATE TABLE IF NOT EXISTS daily (server_id TEXT, content TEXT, daily_time INTEGER);
