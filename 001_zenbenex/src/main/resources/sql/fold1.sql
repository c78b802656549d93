-- Tables written by the scripts of FOLD1sqlTask (MySQL / MariaDB).
-- Load once:  mysql <database> < fold1.sql   then each generated script:  mysql <database> < NAME.sql

CREATE TABLE IF NOT EXISTS lproduct (
	s_numb VARCHAR(100) NOT NULL,
	s_name VARCHAR(100),
	s_brnd VARCHAR(100) NOT NULL,
	s_length DOUBLE,
	s_width DOUBLE,
	s_ityp INT,
	s_isym INT,
	s_protocol VARCHAR(100),
	s_name_date VARCHAR(100),
	s_lmpqty INT,
	s_lamp VARCHAR(100) NOT NULL,
	s_mount INT,
	s_eulumdat VARCHAR(100),
	s_luminance DOUBLE,
	s_iangle DOUBLE,
	s_eangle DOUBLE,
	s_cblux DOUBLE,
	s_shrmax DOUBLE,
	s_shrmaxtr DOUBLE,
	s_img VARCHAR(100),
	PRIMARY KEY (s_numb, s_brnd, s_lamp)
);

-- Columns in the order of the positional VALUES of the luxspace statements.
CREATE TABLE IF NOT EXISTS luxspace (
	malux DOUBLE,
	mrefl VARCHAR(20) NOT NULL,
	mkfac DOUBLE NOT NULL,
	mbrnd VARCHAR(100) NOT NULL,
	mnumb VARCHAR(100) NOT NULL,
	maw DOUBLE NOT NULL,
	mal DOUBLE NOT NULL,
	mor INT NOT NULL,
	mlamp VARCHAR(100) NOT NULL,
	mwatt DOUBLE,
	mlumen DOUBLE,
	mpstar DOUBLE,
	mminh DOUBLE,
	mslope DOUBLE,
	PRIMARY KEY (mnumb, mbrnd, mlamp, mrefl, mkfac, maw, mal, mor)
);
