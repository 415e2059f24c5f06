-- The sample map's database: hall 1 of the fair on three levels (0, 1, 2), in metres of the
-- projection named in map_info. hall/mapdata.sqlite3 is built from this file, in hall/:
--   python3 -c "import sqlite3,sys; d=sqlite3.connect('mapdata.sqlite3'); d.executescript(open('../hall-mapdata.sql').read())"
PRAGMA page_size = 512;
CREATE TABLE map_info (key TEXT PRIMARY KEY, value TEXT);
INSERT INTO map_info VALUES ('projection', '+proj=tmerc +lat_0=41.354 +lon_0=2.128 +k=1 +x_0=0 +y_0=0 +ellps=WGS84 +datum=WGS84 +units=m +no_defs');

-- featuretype 1: stand, 3: sign
CREATE TABLE features (geo_id INTEGER PRIMARY KEY, level INTEGER, featuretype INTEGER, featuresubtype INTEGER,
    title TEXT, min_x REAL, min_y REAL, max_x REAL, max_y REAL);
INSERT INTO features VALUES (101, 0, 1, 1, 'Stand A1', 10, 10, 20, 20);
INSERT INTO features VALUES (102, 0, 1, 1, 'Stand A2', 30, 10, 40, 20);
INSERT INTO features VALUES (103, 0, 3, 1, 'Info point', 24, 24, 26, 26);
INSERT INTO features VALUES (201, 1, 1, 1, 'Stand B1', 10, 30, 20, 40);
INSERT INTO features VALUES (301, 2, 1, 1, 'Terrace cafe', 30, 30, 40, 40);

-- the walkways; the stairs join the three levels at (25, 50)
CREATE TABLE route_nodes (id INTEGER PRIMARY KEY, x REAL, y REAL, level INTEGER);
INSERT INTO route_nodes VALUES (1, 15, 15, 0);
INSERT INTO route_nodes VALUES (2, 35, 15, 0);
INSERT INTO route_nodes VALUES (3, 25, 25, 0);
INSERT INTO route_nodes VALUES (4, 25, 50, 0);
INSERT INTO route_nodes VALUES (5, 25, 50, 1);
INSERT INTO route_nodes VALUES (6, 15, 35, 1);
INSERT INTO route_nodes VALUES (7, 25, 50, 2);
INSERT INTO route_nodes VALUES (8, 35, 35, 2);
CREATE TABLE route_edges (from_id INTEGER, to_id INTEGER);
INSERT INTO route_edges VALUES (1, 3);
INSERT INTO route_edges VALUES (2, 3);
INSERT INTO route_edges VALUES (3, 4);
INSERT INTO route_edges VALUES (4, 5);
INSERT INTO route_edges VALUES (5, 6);
INSERT INTO route_edges VALUES (5, 7);
INSERT INTO route_edges VALUES (7, 8);
