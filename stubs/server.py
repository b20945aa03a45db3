#!/usr/bin/env python3
"""Stand-in server for the com.evdenor.news app's back ends, for local runs and tests.

Stands in for the app's partners news/player service (news, articles, player updates and
lists, player cards, league import), its push service (devices and subscriptions, in memory)
and its account service (a plain sign-in stand-in: register and login, in memory).
Players are the app's packaged src/main/assets/databases/Player_data.db (read only) with the
updates of stubs/data/player_updates.json applied; news, stats and leagues from stubs/data/*.json.
Usage: python3 stubs/server.py PORT   (binds 127.0.0.1:PORT and serves until killed)
"""
import calendar, hashlib, json, math, re, secrets, sqlite3, sys, threading, time
from datetime import date
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

HERE = Path(__file__).resolve().parent
DB = HERE.parent / "src" / "main" / "assets" / "databases" / "Player_data.db"
DATA = HERE / "data"
SPORTS = {"NFL": 1, "MLB": 2, "NBA": 3}
PUSH_SPORTS = {"1": "NFL", "2": "NBA", "3": "MLB"}
FIELDS = ["player_id", "player_name", "short_name", "first_name", "last_name", "reverse_name",
          "position_id", "team_id", "filename", "image_url", "large_image_url",
          "square_image_url", "rank_ecr", "rank_adp"]
TIME_FORMAT = "%Y-%m-%d %H:%M:%S"

def load(name):
    with open(DATA / name, encoding="utf-8") as f:
        return json.load(f)

NEWS, UPDATES, STATS, LEAGUES = map(load, ["news.json", "player_updates.json", "stats.json",
                                        "leagues.json"])

class Fail(Exception):
    def __init__(self, code, message, body=None):
        super().__init__(message)
        self.code, self.body = code, body or {"status": "error", "message": message}

def db_players(sport=None):
    """The server's current players: the packaged database with player_updates.json applied,
    keyed by player_id as a string."""
    con = sqlite3.connect(DB.as_uri() + "?mode=ro", uri=True)
    con.row_factory = sqlite3.Row
    where, args = (" WHERE sport_id = ?", (SPORTS[sport],)) if sport else ("", ())
    rows = con.execute("SELECT * FROM player_data%s ORDER BY player_id" % where, args).fetchall()
    con.close()
    players = {str(r["player_id"]): dict(r) for r in rows}
    for u in UPDATES["updates"]:
        if not sport or u["sport"] == sport:
            pid, p = u["player"]["player_id"], dict(u["player"], sport_id=SPORTS[u["sport"]])
            p.update((k, int(p[k] or 0)) for k in ("player_id", "rank_ecr", "rank_adp"))
            players[pid] = dict(players.get(pid, {}), **p)
    return players

def flat(player):
    return {k: "" if player[k] is None else str(player[k]) for k in FIELDS}

def sport_param(q, allow_all=False):
    sport = q.get("sport", "").strip().upper()
    if allow_all and sport in ("", "ALL"):
        return None
    if sport not in SPORTS:
        raise Fail(400, "Unknown sport" if sport else "sport is required")
    return sport

def timestamp(published):
    return calendar.timegm(time.strptime(published, TIME_FORMAT))

def newest_first(items):
    return sorted(items, key=lambda n: (n["published"], int(n["news_id"])), reverse=True)

def slug(text):
    return re.sub(r"[^a-z0-9]+", "-", text.lower()).strip("-")

def link_players(html, players):
    """Replaces {player:ID} with a link to that player's page (his filename in the db)."""
    def link(m):
        p = players.get(m.group(1))
        return '<a href="%s">%s</a>' % (p["filename"], p["player_name"]) if p else ""
    return re.sub(r"\{player:(\d+)\}", link, html)

def news_item(n, players, order):
    pid = str(n.get("player_id") or "")
    p = players.get(pid, {})
    sport, post_id = n["sport"], n.get("post_id")
    page = p.get("filename") or ""
    where = "articles/%s" % post_id if post_id else "news/%s" % n["news_id"]
    return {
        "news_id": n["news_id"], "sport": sport,
        "url": "http://www.sportsfeed.example/%s/%s.php" % (sport.lower(), where),
        "title": n["title"], "quote": n.get("quote", ""),
        "content": link_players(n.get("content", ""), players),
        "source": n.get("source", ""), "source_url": n.get("source_url", ""),
        "published": n["published"], "author": n.get("author", ""),
        "author_url": "http://www.sportsfeed.example/authors/%s/" % slug(n.get("author", "")),
        "player_id": pid, "player_name": p.get("player_name") or "",
        "player_team": p.get("team_id") or "", "player_positions": p.get("position_id") or "",
        "player_page_url": page, "player_news_url": page.replace("/players/", "/news/"),
        "player_image_url": p.get("image_url") or "",
        "player_square_image_url": p.get("square_image_url") or "",
        "type": "article" if post_id else "story", "post_id": post_id,
        "full_image_url": n.get("full_image_url", ""),
        "notification": n.get("notification", ""),
        "categories": n.get("categories", []), "display_order": order,
    }

# ---- partners service -------------------------------------------------------------------

def api_news(q):
    sport = sport_param(q, allow_all=True)
    players = db_players()
    answer = {"key": q.get("api_key", ""), "days": q.get("days", ""), "sport": sport or "ALL",
              "rank_ecr": None, "rank_adp": None}
    items = [n for n in NEWS if not sport or n["sport"] == sport]
    if q.get("news_id"):
        items = [n for n in items if n["news_id"] == q["news_id"]]
    ids = {q["player"]} if q.get("player") else set(filter(None, q.get("players", "").split(":")))
    if ids or "players" in q:
        items = [n for n in items if str(n.get("player_id")) in ids]
    p = players.get(q.get("player", ""))
    if p:
        answer["rank_ecr"], answer["rank_adp"] = str(p["rank_ecr"]), str(p["rank_adp"])
    news = [news_item(n, players, i + 1) for i, n in enumerate(newest_first(items))]
    answer.update(count=str(len(news)), news=news)
    if q.get("news_id") and not news:
        raise Fail(404, "Unknown news_id", answer)
    return 200, answer

def api_article(q):
    found = [n for n in NEWS if n.get("post_id") and n["post_id"] == q.get("post_id")]
    news = [news_item(n, db_players(), 1) for n in found]
    answer = {"key": q.get("api_key", ""), "days": q.get("days", ""),
              "sport": found[0]["sport"] if found else "", "count": str(len(news)), "news": news}
    if not news:
        raise Fail(404, "Unknown post_id", answer)
    return 200, answer

def api_player_updates(q):
    sport, since = sport_param(q), q.get("update", "")
    if since:
        try:
            since = date.fromisoformat(since).isoformat()
        except ValueError:
            raise Fail(400, "update must be a date, yyyy-MM-dd")
    rows = [u["player"] for u in UPDATES["updates"]
            if u["sport"] == sport and u["updated"] >= since]
    return 200, {"key": q.get("api_key", ""), "sport": sport, "update": since,
                 "count": str(len(rows)), "players": rows}

def api_flat_players(q):
    sport = sport_param(q)
    modified = formatdate(timestamp(UPDATES["flat_last_modified"]), usegmt=True)
    return 200, [flat(p) for p in db_players(sport).values()], {"Last-Modified": modified}

def api_player_card(q, sport):
    p = db_players(sport).get(q.get("player", ""))
    if not p:
        raise Fail(404, "Unknown player")
    pid, positions = str(p["player_id"]), p["position_id"].split(",")
    columns = STATS["columns"][sport]
    cols = next((c for k, c in columns.items() if positions[0] in k.split(",")),
                columns["default"])
    stats = []
    for title, values in STATS["rows"].get(pid, []):
        row = {"title": title}
        if values is not None:
            row["stats"] = {c: str(v) for c, v in zip(cols, values)}
        stats.append(row)
    schedule = {"opponent": "No game scheduled", "order": ""}
    for home, away, when in STATS["schedule"].get(sport, []):
        if p["team_id"] in (home, away):
            opponent = "vs " + away if p["team_id"] == home else "@ " + home
            schedule = {"opponent": "%s - %s" % (opponent, when),
                        "order": STATS["lineup_order"].get(pid, "0")}
    rankings = {k: str(p[k]) for k in ("rank_ecr", "rank_adp") if p[k]}
    news = [{"title": n["title"], "quote": n.get("quote", ""), "content": n.get("content", ""),
             "published_timestamp": timestamp(n["published"]), "author": n.get("author", "")}
            for n in newest_first(x for x in NEWS if str(x.get("player_id")) == pid)]
    return 200, {
        "player_id": pid, "player_name": p["player_name"], "player_team": p["team_id"],
        "player_news_url": p["filename"].replace("/players/", "/news/"),
        "player_image_url": p["image_url"], "player_square_image_url": p["square_image_url"],
        "player_positions": positions if len(positions) > 1 else positions[0],
        "rankings": rankings, "schedule": schedule, "default_stats": cols, "stats": stats,
        "news": news,
    }

def api_import(q):
    key = q.get("api_key", "")
    with LOCK:
        known = any(a["apikey"] == key for a in ACCOUNTS.values())
    if not key or not known:
        raise Fail(401, "Invalid API key")
    sport = sport_param(q)
    current = db_players(sport)
    leagues = [dict(lg, teams=[{"id": t["id"], "name": t["name"],
                                "players": [str(i) for i in t["players"] if str(i) in current]}
                               for t in lg["teams"]])
               for lg in LEAGUES.get(sport, [])]
    return 200, {"key": key, "sport": sport, "status": "ok", "count": str(len(leagues)),
                 "leagues": leagues}

# ---- push service (in memory) -----------------------------------------------------------

LOCK = threading.Lock()
DEVICES = {}
SUBSCRIPTIONS = []
NEXT_ID = {"device": 1, "topic": 1}

def now():
    return time.strftime(TIME_FORMAT, time.gmtime())

def need(q, *names):
    for name in names:
        if not q.get(name, "").strip():
            raise Fail(400, "%s is required" % name)
    if "sport_id" in names and q["sport_id"] not in PUSH_SPORTS:
        raise Fail(400, "Unknown sport_id")
    return [q[name].strip() for name in names]

def player_ids(value, allow_sport_wide=False):
    ids = [i.strip() for i in value.split(",") if i.strip()]
    if not ids or not all(i.isdigit() or (allow_sport_wide and i == "-1") for i in ids):
        raise Fail(400, "player_id must be player ids joined by ','")
    return ["" if i == "-1" else i for i in ids]

def subscribe(device, player, level, sport_id):
    SUBSCRIPTIONS[:] = [s for s in SUBSCRIPTIONS if (s["device_id"], s["player_id"],
                        s["sport_id"]) != (device, player, sport_id)]
    SUBSCRIPTIONS.append({"id": str(NEXT_ID["topic"]), "device_id": device, "player_id": player,
                          "sport_id": sport_id, "level": level, "created": now()})
    NEXT_ID["topic"] += 1

def unsubscribe(keep):
    before = len(SUBSCRIPTIONS)
    SUBSCRIPTIONS[:] = [s for s in SUBSCRIPTIONS if keep(s)]
    return 200, {"status": "ok", "deleted": before - len(SUBSCRIPTIONS)}

def push_device(q):
    _, device = need(q, "api_key", "device_id")
    with LOCK:
        if device not in DEVICES:
            DEVICES[device] = {"id": str(NEXT_ID["device"]), "device_id": device,
                               "type": q.get("type", ""), "created": now()}
            NEXT_ID["device"] += 1
        return 200, DEVICES[device]

def push_subscribe(q):
    _, device, pids, level, sport_id = need(q, "api_key", "device_id", "player_id", "level",
                                            "sport_id")
    ids = player_ids(pids)
    with LOCK:
        for pid in ids:
            subscribe(device, pid, level, sport_id)
    return 200, {"status": "ok", "count": len(ids)}

def push_subscribe_sport(q):
    _, device, level, sport_id = need(q, "api_key", "device_id", "level", "sport_id")
    with LOCK:
        subscribe(device, "", level, sport_id)
    return 200, {"status": "ok", "count": 1}

def push_unsubscribe(q):
    _, device, pids, sport_id = need(q, "api_key", "device_id", "player_id", "sport_id")
    ids, level = player_ids(pids, allow_sport_wide=True), q.get("level", "").strip()
    with LOCK:
        return unsubscribe(lambda s: not (s["device_id"] == device and s["sport_id"] == sport_id
                                          and s["player_id"] in ids
                                          and (not level or s["level"] == level)))

def push_unsubscribe_player(q):
    _, device, pids, sport_id = need(q, "api_key", "device_id", "player_id", "sport_id")
    ids = player_ids(pids)
    with LOCK:
        return unsubscribe(lambda s: not (s["device_id"] == device and s["sport_id"] == sport_id
                                          and s["player_id"] in ids))

def push_list(q):
    _, device = need(q, "api_key", "device_id")
    pid, sport_id = q.get("player_id", "").strip(), q.get("sport_id", "").strip()
    with LOCK:
        found = [s for s in SUBSCRIPTIONS if s["device_id"] == device
                 and (not pid or s["player_id"] == ("" if pid == "-1" else pid))
                 and (not sport_id or s["sport_id"] == sport_id)]
    limit = int(q["limit"]) if q.get("limit", "").isdigit() and int(q["limit"]) > 0 else None
    pages = max(1, math.ceil(len(found) / limit)) if limit else 1
    return 200, {"subscriptions": [
        {"topic": {k: s[k] for k in ("id", "player_id", "sport_id", "level", "created")},
         "device_id": s["device_id"], "created": s["created"]} for s in found[:limit]],
        "page": "1", "page_count": str(pages), "count": str(len(found))}

# ---- account service (in memory) --------------------------------------------------------

ACCOUNTS = {}

def digest(salt, password):
    return hashlib.sha256((salt + password).encode()).hexdigest()

def register(q):
    for field, label in (("username", "Username"), ("email", "Email"), ("password1", "Password")):
        if not q.get(field, "").strip():
            raise Fail(400, "%s is required" % label)
    if q["password1"] != q.get("password2", ""):
        raise Fail(400, "Passwords do not match")
    name, salt = q["username"].strip(), secrets.token_hex(8)
    with LOCK:
        if name.lower() in ACCOUNTS:
            raise Fail(409, "That username is already taken")
        account = {"username": name, "email": q["email"].strip(), "salt": salt,
                   "password": digest(salt, q["password1"]), "apikey": secrets.token_hex(16)}
        ACCOUNTS[name.lower()] = account
    return 200, {"status": "ok", "apikey": account["apikey"]}

def login(q):
    for field in ("username", "password"):
        if not q.get(field, ""):
            raise Fail(400, "%s is required" % field.capitalize())
    with LOCK:
        account = ACCOUNTS.get(q["username"].strip().lower())
    if not account or account["password"] != digest(account["salt"], q["password"]):
        raise Fail(401, "Invalid username or password")
    return 200, {"status": "ok", "apikey": account["apikey"]}

# ---- HTTP -------------------------------------------------------------------------------

ROUTES = {
    "/api/v1/news.php": {"GET": api_news},
    "/api/v1/article.php": {"GET": api_article},
    "/api/v1/players.php": {"GET": api_player_updates},
    "/api/flat/players.php": {"GET": api_flat_players},
    "/api/v1/import.php": {"GET": api_import},
    "/devices": {"POST": push_device},
    "/subscriptions": {"POST": push_subscribe, "DELETE": push_unsubscribe, "GET": push_list},
    "/subscriptions/sport": {"POST": push_subscribe_sport},
    "/subscriptions/player": {"DELETE": push_unsubscribe_player},
    "/api/register": {"POST": register},
    "/api/login": {"POST": login},
}
PLAYER_CARD = re.compile(r"/api/v1/(nfl|mlb|nba)-player\.php")

class Handler(BaseHTTPRequestHandler):
    def answer(self):
        method = self.command
        url = urlsplit(self.path)
        query = url.query
        if method == "POST":
            length = int(self.headers.get("Content-Length") or 0)
            query += "&" + self.rfile.read(length).decode("utf-8", "replace")
        q = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
        path = url.path.rstrip("/") or "/"
        headers = {}
        try:
            card = PLAYER_CARD.fullmatch(path)
            methods = {"GET": lambda q: api_player_card(q, card.group(1).upper())} if card \
                else ROUTES.get(path)
            if not methods:
                raise Fail(404, "Not found")
            if method not in methods:
                raise Fail(405, "Method not allowed")
            code, body, *extra = methods[method](q)
            headers = extra[0] if extra else {}
        except Fail as e:
            code, body = e.code, e.body
        except Exception as e:  # keep answering JSON even on a server bug
            code, body = 500, {"status": "error", "message": "%s: %s" % (type(e).__name__, e)}
        data = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers.items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_DELETE = answer

    def log_message(self, fmt, *args):
        pass

def main():
    if len(sys.argv) != 2 or not sys.argv[1].isdigit():
        sys.exit("usage: python3 stubs/server.py PORT")
    port = int(sys.argv[1])
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server listening on 127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        server.server_close()


if __name__ == "__main__":
    main()
