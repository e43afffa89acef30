-- Schema derived from the SQL built in com.brivoto.sittplus (Operativo.java, tarificador.java,
-- fParqueadero.java). Plain MariaDB, utf8mb4, no foreign keys, no data.
-- The application connects to database `tt_armenia` (mGlobales.bd) and additionally reads
-- `sitt_soporte`.`tasoportetasa` (Operativo.java TraeTarjeta, fully qualified cross-database name).
-- Keep a case-insensitive collation: tarificador inserts trregistro.recodest='l' and later counts
-- recodest='L'.

CREATE DATABASE IF NOT EXISTS tt_armenia CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE DATABASE IF NOT EXISTS sitt_soporte CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE tt_armenia;

-- ---------------------------------------------------------------- security / parameters
CREATE TABLE separame (                 -- system parameters ('VCB', 'VSM'; fLogin loads 'VCT', 'FIS', 'GDT', 'NIT', 'NOMBRECORTO')
  pacodpar VARCHAR(20)  NOT NULL,
  pavalpar VARCHAR(100) NOT NULL DEFAULT '',   -- VSM value is spliced UNQUOTED into SQL: numeric text only
  PRIMARY KEY (pacodpar)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE sepermis (                 -- per-user screen permissions
  pecodusu VARCHAR(20) NOT NULL,
  pecodpan VARCHAR(30) NOT NULL,         -- 'Facceso','Fsalida','Fautomotor',...
  pevizper CHAR(1)     NOT NULL DEFAULT '0',   -- compared with "1" after toString()
  PRIMARY KEY (pecodusu, pecodpan)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE seusuario (
  uscodusu VARCHAR(20)  NOT NULL,
  usnomusu VARCHAR(100) NOT NULL,
  usclausu CHAR(64)     NOT NULL DEFAULT '',  -- SHA2(password, 256), checked by fLogin
  PRIMARY KEY (uscodusu)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE segrumodusu (              -- user <-> group/module
  sgcodusu VARCHAR(20) NOT NULL,
  sgcodgru VARCHAR(20) NOT NULL,
  sgcodmod VARCHAR(20) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE setransac (                -- audit log, insert-only
  trcodusu VARCHAR(20)   NOT NULL,
  trfectra DATE          NULL,            -- Operativo.java TraePerisferico sends 'yyyy-MM-dd HH:mm' (time part dropped with a note)
  trhortra TIME          NULL,
  trcodpan VARCHAR(30)   NOT NULL,
  troperac VARCHAR(30)   NOT NULL,
  trcoment VARCHAR(1000) NOT NULL,
  trmodulo VARCHAR(50)   NOT NULL,
  trequipo VARCHAR(64)   NOT NULL         -- ANDROID_ID
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- ---------------------------------------------------------------- catalogues (terminal)
CREATE TABLE tatermin (
  tecodter VARCHAR(10)  NOT NULL,
  tenomter VARCHAR(100) NOT NULL,
  PRIMARY KEY (tecodter)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tacajas (                  -- cash boxes + counters
  cacodcaj VARCHAR(10)  NOT NULL,        -- unique: used in scalar subqueries without LIMIT
  canomcaj VARCHAR(60)  NOT NULL,
  catipcaj CHAR(1)      NOT NULL DEFAULT 'T',
  cacodter VARCHAR(10)  NOT NULL DEFAULT '',
  canumcon INT UNSIGNED NOT NULL DEFAULT 0,  -- "canumcon = canumcon + 1": must not be NULL
  canumrec INT UNSIGNED NOT NULL DEFAULT 0,  -- "canumrec = canumrec + 1": must not be NULL
  caprecaj VARCHAR(10)  NULL,
  PRIMARY KEY (cacodcaj)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taempresa (
  emcodemp VARCHAR(10)  NOT NULL,        -- unique: scalar subquery in fParqueadero without LIMIT
  emnomcor VARCHAR(60)  NOT NULL,
  PRIMARY KEY (emcodemp)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taclase (                  -- vehicle class (terminal)
  clcodcla VARCHAR(10)  NOT NULL,
  clnomcla VARCHAR(60)  NOT NULL,
  clpascla INT UNSIGNED NOT NULL DEFAULT 0,   -- capacity, read via CAST(... AS UNSIGNED)
  PRIMARY KEY (clcodcla)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tanivel (
  nicodniv VARCHAR(10) NOT NULL,
  ninomniv VARCHAR(60) NOT NULL,
  PRIMARY KEY (nicodniv)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tacategoria (              -- driver licence category
  cacodcat VARCHAR(10) NOT NULL,
  canomcat VARCHAR(60) NOT NULL,
  PRIMARY KEY (cacodcat)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tatiping (                 -- entry types
  ticodtin VARCHAR(10) NOT NULL,         -- unique: scalar subquery in Monitoreo without LIMIT
  tinomtin VARCHAR(60) NOT NULL,
  tidigpas CHAR(1)     NOT NULL DEFAULT 'N',  -- 'S' = passengers typed
  titipbah VARCHAR(10) NULL,              -- selected, never read
  tigenpar CHAR(1)     NULL,              -- selected, never read
  ticodtta VARCHAR(10) NULL,              -- selected, never read
  tiporemp CHAR(1)     NOT NULL DEFAULT 'N',  -- 'S' = routes filtered by company
  tideftin CHAR(1)     NULL,              -- selected, never read
  tisalaut CHAR(1)     NULL,              -- selected, never read
  titiempo INT         NULL,              -- minutes; arithmetic in Monitoreo
  PRIMARY KEY (ticodtin)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taruta (
  rucodrut VARCHAR(10)  NOT NULL,
  runomrut VARCHAR(100) NOT NULL,
  rutiprut VARCHAR(10)  NOT NULL,         -- joins taingdes.idcodtde; compared with 'O'
  PRIMARY KEY (rucodrut)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taingdes (                 -- entry type <-> route type
  idcodtin VARCHAR(10) NOT NULL,
  idcodtde VARCHAR(10) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tarutemp (                 -- route <-> company <-> origin city ('re' prefix!)
  recodrut VARCHAR(10) NOT NULL,
  recodemp VARCHAR(10) NOT NULL,
  recodciu VARCHAR(10) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taciudad (
  cicodciu VARCHAR(10)  NOT NULL,
  cinomciu VARCHAR(100) NOT NULL,
  PRIMARY KEY (cicodciu)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tarutciu (                 -- route <-> city
  rccodrut VARCHAR(10) NOT NULL,
  rccodciu VARCHAR(10) NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taconcepto (               -- transgression concepts
  cccodcco VARCHAR(10)   NOT NULL,
  ccnomcco VARCHAR(200)  NOT NULL,
  ccvalcco INT UNSIGNED  NOT NULL DEFAULT 0,   -- multiplied by separame 'VSM'; printed raw (15, not 15.00)
  PRIMARY KEY (cccodcco)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE prlugar (                  -- perimeter-control places
  lucodlug VARCHAR(10) NOT NULL,
  lunomlug VARCHAR(60) NOT NULL,
  PRIMARY KEY (lucodlug)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- ---------------------------------------------------------------- vehicles / drivers (terminal)
CREATE TABLE tavehicu (
  veplaveh VARCHAR(10)  NOT NULL,        -- RELIED ON: INSERT ... ON DUPLICATE KEY UPDATE (Operativo.java)
  vecodveh VARCHAR(10)  NOT NULL,        -- internal no.; CAST AS UNSIGNED; may be typed free text
  vecodemp VARCHAR(10)  NULL,
  vecodcla VARCHAR(10)  NULL,
  vecodniv VARCHAR(10)  NULL,
  vecodest CHAR(1)      NOT NULL DEFAULT 'A',
  vecapveh VARCHAR(10)  NOT NULL DEFAULT '',  -- capacity; CAST AS UNSIGNED; app may send ''
  vemodveh VARCHAR(10)  NOT NULL DEFAULT '',  -- model year; CAST AS UNSIGNED; app may send ''
  venumtar VARCHAR(30)  NOT NULL DEFAULT '',
  vefecvin DATE         NULL,            -- DATE_FORMAT(ifnull(x,now())); app may send '' (see notes)
  vefectec DATE         NULL,
  vefecsoa DATE         NULL,
  vefectar DATE         NULL,
  vefottar LONGBLOB     NOT NULL DEFAULT '',  -- TO_BASE64(vefottar)
  PRIMARY KEY (veplaveh)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taconduc (
  cocodcon VARCHAR(20)  NOT NULL,        -- RELIED ON: INSERT ... ON DUPLICATE KEY UPDATE (Operativo.java)
  conomcon VARCHAR(60)  NOT NULL DEFAULT '',
  coapecon VARCHAR(60)  NOT NULL DEFAULT '',
  coestcon CHAR(1)      NOT NULL DEFAULT 'A',
  covalhue CHAR(1)      NOT NULL DEFAULT 'S',
  conumlic VARCHAR(30)  NULL,
  cofecven DATE         NULL,
  cocodcat VARCHAR(10)  NULL,
  codircon VARCHAR(150) NULL,
  cotelcon VARCHAR(30)  NULL,
  coemacon VARCHAR(100) NULL,
  PRIMARY KEY (cocodcon)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- ---------------------------------------------------------------- terminal operations
CREATE TABLE taregistro (               -- access (entry) registry ('re' prefix)
  recodreg INT UNSIGNED NOT NULL AUTO_INCREMENT,   -- RELIED ON: not inserted, "order by recodreg desc limit 1"
  refecreg DATE         NOT NULL,
  rehorreg TIME         NOT NULL,
  replaveh VARCHAR(10)  NOT NULL,
  recodveh VARCHAR(10)  NOT NULL DEFAULT '',  -- LIKE '%..%' in Monitoreo
  recodcon VARCHAR(20)  NOT NULL DEFAULT '',
  recodbah VARCHAR(10)  NULL,
  refecsal DATE         NULL,            -- inserted as NULL
  rehorsal TIME         NULL,            -- inserted as NULL
  reestreg CHAR(1)      NOT NULL DEFAULT 'A',
  recodrut VARCHAR(10)  NULL,
  repasori INT          NULL,
  repastra INT          NULL,
  retipreg VARCHAR(10)  NOT NULL DEFAULT '',
  recodusu VARCHAR(20)  NULL,
  reciuori VARCHAR(10)  NULL,
  rehorpro TIME         NULL,
  recodtas VARCHAR(20)  NULL,            -- set on exit; may be ''
  reususal VARCHAR(20)  NULL,
  PRIMARY KEY (recodreg)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tatasa (                   -- usage fee ("tasa de uso"); rows are created outside this app
  tacodtas VARCHAR(20)  NOT NULL,        -- CAST AS UNSIGNED
  tacodcaj VARCHAR(10)  NOT NULL,
  tacodemp VARCHAR(10)  NULL,
  tacodrut VARCHAR(10)  NULL,
  tacodcla VARCHAR(10)  NULL,
  tacodniv VARCHAR(10)  NULL,
  tacodusu VARCHAR(20)  NOT NULL DEFAULT '',
  tafectas DATE         NULL,
  tahortas TIME         NOT NULL DEFAULT '00:00:00',
  taesttas CHAR(1)      NOT NULL DEFAULT 'A',   -- 'A' active, 'S' departed, 'I' voided
  tafecsal DATE         NOT NULL DEFAULT '0000-00-00',
  tahorsal TIME         NOT NULL DEFAULT '00:00:00',  -- DATE_FORMAT(tahorsal,'%k:%i')
  tapassal INT          NULL,
  tapasori INT          NULL,
  tapastra INT          NULL,
  taususal VARCHAR(20)  NULL,
  tadesanu VARCHAR(500) NULL,
  tanumpru VARCHAR(20)  NOT NULL DEFAULT '',
  taequtas VARCHAR(64)  NULL,
  taconven VARCHAR(2)   NULL,
  tafecanu DATE         NULL,
  tahoranu TIME         NULL,
  tausuanu VARCHAR(20)  NULL,
  tanumtur INT          NULL,            -- = taturnos.tucodtur
  PRIMARY KEY (tacodtas, tacodcaj)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tadettas (                 -- tasa detail (plate/driver); app checks count before insert
  dtcodtas VARCHAR(20) NOT NULL,
  dtcodcaj VARCHAR(10) NOT NULL,
  dtplaveh VARCHAR(10) NOT NULL DEFAULT '',
  dtcodveh VARCHAR(10) NULL,             -- LIKE/= with typed text; app may send ''
  dtcodcon VARCHAR(20) NOT NULL DEFAULT ''
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taturnos (                 -- shifts referenced by tatasa.tanumtur (read only here)
  tucodtur INT  NOT NULL,
  tufectur DATE NULL,
  PRIMARY KEY (tucodtur)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE taprueba (                 -- breathalyser tests (read only here)
  prcodpru VARCHAR(20) NOT NULL,         -- CAST AS UNSIGNED
  prtasusu VARCHAR(20) NULL,             -- = tatasa.tacodtas
  prplaveh VARCHAR(10) NULL,
  prgrapru VARCHAR(10) NOT NULL DEFAULT '',  -- compared with '0'
  prfecpru DATE        NULL,
  prhorpru TIME        NOT NULL DEFAULT '00:00:00',
  prdispru VARCHAR(50) NOT NULL DEFAULT '',
  prcodemp VARCHAR(10) NULL,
  prcodrut VARCHAR(10) NULL,
  prcodcon VARCHAR(20) NULL,
  prcodusu VARCHAR(20) NULL,
  PRIMARY KEY (prcodpru)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tamultas (                 -- transgressions, insert-only
  mufecmul DATE          NULL,
  mufecreg DATE          NULL,
  muhormul TIME          NULL,
  muplaveh VARCHAR(10)   NULL,
  munumint VARCHAR(10)   NULL,
  mucodcon VARCHAR(20)   NULL,
  mucodcpt VARCHAR(10)   NULL,
  muobsmul VARCHAR(1000) NULL,
  muestmul CHAR(1)       NULL,
  munummul INT UNSIGNED  NULL,          -- (select canumcon + 1 from tacajas ...), NULL if no box row
  mucodusu VARCHAR(20)   NULL,
  muvalmul DECIMAL(14,2) NULL,
  muubimul VARCHAR(200)  NULL,
  mucedtes VARCHAR(20)   NULL,
  munomtes VARCHAR(100)  NULL,
  mudirtes VARCHAR(150)  NULL,
  muteltes VARCHAR(30)   NULL,
  mucodemp VARCHAR(10)   NULL           -- (select vecodemp from tavehicu ...)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE prregistro (               -- perimeter control, insert-only ('re' prefix)
  refecreg DATETIME      NULL,          -- 'yyyy-MM-dd HH:mm'
  recodtas VARCHAR(20)   NULL,
  recodcaj VARCHAR(10)   NULL,
  recodlug VARCHAR(10)   NULL,
  renumtra VARCHAR(20)   NULL,
  recodinf VARCHAR(10)   NULL,
  recodusu VARCHAR(20)   NULL,
  recodequ VARCHAR(64)   NULL,
  reobsreg VARCHAR(1000) NULL,
  replaveh VARCHAR(10)   NULL,
  recodcon VARCHAR(20)   NULL,
  resegusu VARCHAR(20)   NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- ---------------------------------------------------------------- taxi tariff module (tarificador)
CREATE TABLE trturnos (
  tucodtur INT UNSIGNED  NOT NULL AUTO_INCREMENT,  -- RELIED ON: not inserted, read back as the shift id
  tucodter VARCHAR(10)   NULL,
  tucodcaj VARCHAR(10)   NULL,
  tucodope VARCHAR(20)   NULL,
  tufectur DATE          NULL,
  tubase   DECIMAL(14,2) NULL,
  tuesttur CHAR(1)       NOT NULL DEFAULT 'A',
  tuhorini TIME          NOT NULL DEFAULT '00:00:00',
  tunumtur INT           NULL,
  tuobstur VARCHAR(200)  NULL,
  tufecfin DATE          NULL,
  tuhorfin TIME          NOT NULL DEFAULT '00:00:00',
  PRIMARY KEY (tucodtur)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE trregistro (               -- taxi dispatch receipts ('re' prefix)
  recodreg INT UNSIGNED  NOT NULL AUTO_INCREMENT,  -- RELIED ON: "ORDER BY recodreg DESC LIMIT 1"
  refecreg DATE          NULL,
  rehorreg TIME          NULL,
  replaveh VARCHAR(10)   NULL,
  recodusu VARCHAR(20)   NULL,
  refecsal DATE          NULL,
  rehorsal TIME          NULL,
  revalliq DECIMAL(14,2) NOT NULL DEFAULT 0,  -- gets mGlobales.sVCT (its default "" is stored as 0)
  renumfac INT UNSIGNED  NULL,          -- (select canumcon +1 ...); MIN/MAX; CAST AS UNSIGNED
  renumtur INT           NULL,          -- = trturnos.tucodtur (sNumTurno)
  reusuliq VARCHAR(20)   NULL,
  recodest CHAR(1)       NULL,          -- inserted 'l', counted as 'L' (needs _ci collation)
  recodcaj VARCHAR(10)   NULL,
  redirecc VARCHAR(200)  NULL,
  reobsrec VARCHAR(500)  NULL,
  reprefac VARCHAR(10)   NULL,
  PRIMARY KEY (recodreg)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE trtaxis (
  taplaveh VARCHAR(10) NOT NULL,         -- RELIED ON: INSERT ... ON DUPLICATE KEY UPDATE
  tanumtar VARCHAR(30) NULL,
  PRIMARY KEY (taplaveh)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- ---------------------------------------------------------------- parking module (fParqueadero)
CREATE TABLE paturnos (
  tucodtur INT UNSIGNED  NOT NULL AUTO_INCREMENT,  -- RELIED ON: not inserted, read back as the shift id
  tucodter VARCHAR(10)   NULL,
  tucodcaj VARCHAR(10)   NULL,
  tucodope VARCHAR(20)   NULL,
  tufectur DATE          NULL,
  tubase   DECIMAL(14,2) NULL,
  tuesttur CHAR(1)       NOT NULL DEFAULT 'A',
  tuhorini TIME          NULL,
  tunumtur INT           NULL,
  tuobstur VARCHAR(200)  NULL,
  tufecfin DATE          NULL,
  tuhorfin TIME          NULL,
  PRIMARY KEY (tucodtur)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE paclase (                  -- parking vehicle class
  clcodcla VARCHAR(10) NOT NULL,
  clnomcla VARCHAR(60) NOT NULL,
  clcodope VARCHAR(10) NULL,             -- = taclase.clcodcla (always qualified paclase.clcodope)
  PRIMARY KEY (clcodcla)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE patiptar (                 -- tariff types
  ttcodtta VARCHAR(10)  NOT NULL,
  ttnomtta VARCHAR(60)  NOT NULL,
  tttiptta CHAR(1)      NULL,            -- compared with 'H'
  tthortta INT          NOT NULL DEFAULT 0,  -- hours
  ttdestta VARCHAR(200) NULL,
  PRIMARY KEY (ttcodtta)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE patarifa (                 -- tariffs ('ta' prefix)
  tacodcla VARCHAR(10)   NOT NULL,
  tacodtta VARCHAR(10)   NOT NULL,
  tacodcaj VARCHAR(10)   NOT NULL,
  tavaltar DECIMAL(14,2) NOT NULL DEFAULT 0,
  PRIMARY KEY (tacodcla, tacodtta, tacodcaj)  -- RELIED ON: scalar subquery without LIMIT (LiquidaPA)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE tacladoc (                 -- document types
  cdcoddco VARCHAR(10) NOT NULL,
  cdnomdco VARCHAR(60) NOT NULL,
  PRIMARY KEY (cdcoddco)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE papropieta (               -- vehicle owners
  prcodpro VARCHAR(20)  NOT NULL,        -- RELIED ON: INSERT ... ON DUPLICATE KEY UPDATE
  prnompro VARCHAR(100) NOT NULL DEFAULT '',
  prcoddco VARCHAR(10)  NULL,
  PRIMARY KEY (prcodpro)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE pavehicu (                 -- parking vehicles ('ve' prefix, like tavehicu)
  veplaveh VARCHAR(10) NOT NULL,         -- RELIED ON: INSERT ... ON DUPLICATE KEY UPDATE
  vecodcla VARCHAR(10) NULL,
  vecodpro VARCHAR(20) NOT NULL DEFAULT '',
  PRIMARY KEY (veplaveh)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

CREATE TABLE paregistro (               -- parking entries / settlements ('re' prefix)
  recodreg INT UNSIGNED  NOT NULL AUTO_INCREMENT,  -- RELIED ON: "ORDER BY recodreg DESC LIMIT 1"
  refecreg DATE          NOT NULL DEFAULT '0000-00-00',
  rehorreg TIME          NOT NULL DEFAULT '00:00:00',
  replaveh VARCHAR(10)   NOT NULL DEFAULT '',
  recodcla VARCHAR(10)   NULL,
  recodtta VARCHAR(10)   NULL,
  recodpro VARCHAR(20)   NULL,
  recodusu VARCHAR(20)   NULL,
  recodcaj VARCHAR(10)   NULL,
  recoment VARCHAR(500)  NULL,
  renumrec INT UNSIGNED  NULL,          -- (select canumrec +1 ...)
  renumtur INT           NULL,          -- = paturnos.tucodtur (sNumTurno)
  reprerec VARCHAR(10)   NULL,
  renumcon VARCHAR(20)   NULL,
  recodest CHAR(1)       NOT NULL DEFAULT 'A',   -- 'A' parked, 'I' settled
  refecsal DATE          NULL,
  rehorsal TIME          NULL,
  revalliq DECIMAL(14,2) NOT NULL DEFAULT 0,
  redesliq DECIMAL(14,2) NULL,
  renumfac INT UNSIGNED  NULL,
  reusuliq VARCHAR(20)   NULL,
  reusufac VARCHAR(20)   NULL,
  reusurec VARCHAR(20)   NULL,
  reobsrec VARCHAR(500)  NULL,
  recajfac VARCHAR(10)   NULL,
  reprefac VARCHAR(10)   NULL,
  reestpag CHAR(1)       NULL,
  rehorpla INT           NULL,
  reforpag CHAR(1)       NULL,          -- 'E' cash
  revalpla DECIMAL(14,2) NULL,
  rehorext INT           NULL,
  revalext DECIMAL(14,2) NULL,
  PRIMARY KEY (recodreg)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;

-- ---------------------------------------------------------------- second database
CREATE TABLE sitt_soporte.tasoportetasa (   -- supporting document image per tasa
  socodtas VARCHAR(20) NOT NULL,
  socodcaj VARCHAR(10) NOT NULL,
  soarcsop LONGBLOB    NOT NULL DEFAULT ''  -- TO_BASE64(soarcsop)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci;
