-- Sample address and POI data of the made-up town on town.map (see README.md for the tables).
CREATE TABLE place (id INTEGER PRIMARY KEY, type TEXT NOT NULL, parent INTEGER NOT NULL, map TEXT NOT NULL,
    name TEXT NOT NULL, code TEXT, locality TEXT NOT NULL DEFAULT '', latitude REAL, longitude REAL);
CREATE TABLE poi (id INTEGER PRIMARY KEY, place INTEGER NOT NULL, name TEXT NOT NULL, icon TEXT NOT NULL,
    latitude REAL, longitude REAL);
CREATE TABLE poi_name (poi INTEGER NOT NULL, language TEXT NOT NULL, name TEXT NOT NULL);
INSERT INTO place VALUES (1, 'City', 0, 'town', 'Exampleton', NULL, '', 47.0047, 8.0060);
INSERT INTO place VALUES (2, 'City', 1, 'town', 'Exampleton', NULL, '', 47.0047, 8.0060);
INSERT INTO place VALUES (3, 'City', 1, 'town', 'Millbrook', NULL, '', 47.0012, 8.0012);
INSERT INTO place VALUES (10, 'Street', 2, 'town', 'Main Street', '1001', 'Exampleton', 47.0045, 8.0030);
INSERT INTO place VALUES (11, 'Street', 2, 'town', 'Church Street', '1002', 'Exampleton', 47.0025, 8.0066);
INSERT INTO place VALUES (12, 'Street', 2, 'town', 'Market Walk', '1003', 'Market Quarter', 47.0070, 8.0095);
INSERT INTO place VALUES (13, 'Street', 3, 'town', 'Mill Lane', '2001', '', 47.0030, 8.0040);
INSERT INTO place VALUES (20, 'House', 10, 'town', '1', NULL, '', 47.0052, 8.0074);
INSERT INTO place VALUES (21, 'House', 10, 'town', '2', NULL, '', 47.0036, 8.0077);
INSERT INTO place VALUES (22, 'House', 10, 'town', '4', NULL, '', 47.0036, 8.0087);
INSERT INTO place VALUES (23, 'House', 11, 'town', '1', NULL, '', 47.0051, 8.0055);
INSERT INTO poi VALUES (1, 1, 'Town Hall', 'poi', 47.0052, 8.0074);
INSERT INTO poi VALUES (2, 1, 'St. Example church', 'poi', 47.0051, 8.0055);
INSERT INTO poi VALUES (3, 1, 'Corner Cafe', 'poi', 47.0048, 8.0080);
INSERT INTO poi VALUES (4, 1, 'Town Park', 'poi', 47.0025, 8.0105);
INSERT INTO poi_name VALUES (1, 'de', 'Rathaus');
INSERT INTO poi_name VALUES (2, 'de', 'Kirche St. Example');
INSERT INTO poi_name VALUES (4, 'de', 'Stadtpark');
